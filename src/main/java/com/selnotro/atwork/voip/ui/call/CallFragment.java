/*
 * Drives the screen of a voice or video call. It reads the call arguments, then starts or joins
 * the meeting through the MeetingManager singleton, and redraws its cached views whenever
 * CallEventListener callbacks report a new call state, elapsed time or toast. Callback threads are
 * moved onto the UI thread with runOnUiThread before any view is touched. The layout (receive,
 * audio or video, one-to-one or group) lives in currentViewMode and changes only through
 * switchViewMode, which the state handler, refreshUi and the video toggle all call. A one-thread
 * scheduler plus a Runnable posted on a view form a two-stage no-answer timeout, and a screen wake
 * lock is held between resume and pause.
 */
package com.selnotro.atwork.voip.ui.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.permission.PermissionCallback;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.rom.OverlayPermissionUtil;
import com.selnotro.atwork.infrastructure.utils.rom.RomPermissionUtil;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.manager.MeetingManager;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.modules.voip.adapter.RecyclerViewNoIndexOutOfBoundsExceptionGridLayoutManager;
import com.selnotro.atwork.modules.voip.adapter.member.MeetingMemberAdapter;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeItemView;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeMainBigView;
import com.selnotro.atwork.modules.voip.model.ViewMode;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.voip.agora.meeting.call.control.CallControl;
import com.selnotro.atwork.voip.agora.meeting.call.control.CallEventListener;
import com.selnotro.atwork.voip.agora.ui.CallStateNotifier;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for every call control and as the CallEventListener that receives
 * call events. Views are found once in initViews and cached in fields, so any method that touches
 * a view needs initViews to have run first.
 */
public class CallFragment extends BaseFragment implements View.OnClickListener, CallEventListener {

    public static final String TAG = CallFragment.class.getName();

    /**
     * Looked up with the same id as initControlArea in initViews, so both fields refer to one
     * view.
     */
    private LinearLayout initControlLayout;

    /**
     * Written only by switchViewMode. showCallingText and updateCallingControls read it to decide
     * where the timer text goes and which control area shows.
     */
    private ViewMode currentViewMode = ViewMode.RECEIVE_CALL;
    private VoipType voipType = VoipType.VOICE;
    /**
     * Read from the arguments in initData. When true, initMeetingState neither creates nor joins a
     * meeting and leaves pendingStart untouched.
     */
    private boolean startedFromOutside = false;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment; the delayed camera start and finish tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Runs only the first-stage no-answer future. onDestroy shuts it down with shutdownNow, after
     * which any further schedule call would be rejected.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> noAnswerFuture;
    /**
     * Length of the second no-answer stage: postNoAnswerTimeout waits ringSeconds * 1000 ms after
     * the tip appears before ending the call.
     */
    private int ringSeconds = 30;
    /**
     * First-stage delay in seconds. It starts at 60 - 30 = 30 and is recomputed on CallState_Init:
     * 30 for an originator and 60 for a recipient. An originator therefore waits 30 s for the tip
     * plus 30 s more before the call ends, 60 s in all.
     */
    private int noAnswerTimeoutSec = 60 - this.ringSeconds;
    private UserHandleInfo inviter = null;
    /**
     * Counts ReConnecting events seen after a Disconnected event. It is reset on Calling, and a
     * value of 10 triggers onReconnectFailed.
     */
    private int reconnectCount = 0;
    private boolean disconnected = false;
    /**
     * Last elapsed value given to onCallTimeChanged. It is updated only while the fragment is
     * added.
     */
    private long callDuration = 0L;
    /**
     * Null whenever no lock is held, which is what releaseWakeLock tests.
     */
    private PowerManager.WakeLock wakeLock;

    // cached views;
    private FrameLayout controlArea;
    private LinearLayout initControlArea;
    private RelativeLayout layoutPickup;
    private ImageView pickupIcon;
    private RelativeLayout layoutHangup;
    private ImageView hangupIcon;
    private TextView hangupText;
    private RelativeLayout layoutMinimize;
    private ImageView minimizeIcon;
    private RelativeLayout layoutCancel;
    private ImageView cancelIcon;
    private RelativeLayout layoutInvite;
    private ImageView inviteIcon;
    private TextView inviteText;
    private RelativeLayout layoutVideo;
    private ImageView videoIcon;
    private RelativeLayout layoutSpeaker;
    private RelativeLayout layoutSilence;
    private ImageView switchCameraIcon;
    private RelativeLayout videoStatusBar;
    private TextView videoTimeText;
    private TextView voiceWarnText;
    private TextView videoWarnText;
    private ImageView speakerIcon;
    private ImageView silenceIcon;
    private TextView videoText;
    private TextView speakerText;
    private TextView silenceText;
    private LinearLayout avatarArea;
    private TextView preCallTipText;
    private TextView callingStatusText;
    private TextView userNameText;
    private ImageView avatarView;
    private GridLayout callingControlArea;
    private RecyclerView memberList;
    private MeetingMemberAdapter memberAdapter;
    private RelativeLayout noAnswerLayout;
    private LinearLayout statusTipArea;
    private MeetingVideoModeMainBigView bigVideoView;
    private HorizontalScrollView smallVideoScroll;
    private LinearLayout smallVideoContainer;

    /**
     * Second stage of the originator's no-answer timeout. postNoAnswerTimeout posts it on
     * noAnswerLayout ringSeconds after the tip is shown, and hideNoAnswerTip removes it again.
     * When it runs it hides the tip, shows the expiry toast and ends the call.
     */
    Runnable noAnswerTimeoutTask = new Runnable() {
        @Override
        public void run() {
            noAnswerLayout.setVisibility(View.GONE);

            toast(R.string.voip_calling_expired);
            terminateCall();
        }
    };


    /**
     * Static, so it is shared by every CallFragment instance in the process and survives
     * recreation of the fragment. initMeetingState sets it when this fragment itself created or
     * joined the meeting. The first CallState_Calling then resets the voice route, unmutes, delays
     * the camera, and clears the flag.
     */
    private static boolean pendingStart = false;

    @Override
    protected boolean onBackPressed() {
        // Always returns true, so back never leaves the screen. Once the call is past Init or
        // Idle, back moves it into the float window instead.
        if (CallState.CallState_Init != getCallState()
                && CallState.CallState_Idle != getCallState()) {
            minimizeCall();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onCallStateChanged(CallState state) {
        // Events can arrive after the fragment is detached, when getActivity would be null. The
        // isAdded check drops them, and the UI work is moved onto the main thread.
        if (isAdded()) {
            getActivity().runOnUiThread(() -> handleCallStateOnUi(state));
        }
    }

    private void handleCallStateOnUi(CallState state) {
        handleCallState(state);
    }

    @Override
    public void onCallTimeChanged(long second) {
        if (isAdded()) {
            callDuration = second;
            // Forwarded to the UI thread because the listener may call in from another thread;
            // callDuration itself is set on the calling thread.
            getActivity().runOnUiThread(() -> updateCallTimeOnUi(second));
        }
    }

    private void updateCallTimeOnUi(long second) {
        updateCallTimeText(second);
    }

    @Override
    public void showToast(String msg) {
        if (isAdded()) {
            // The toast is shown on the UI thread, and only while the fragment is added.
            getActivity().runOnUiThread(() -> ToastUtil.showToastMessage(msg));
        }
    }

    private void handleCallState(CallState state) {
        // Ignores events that arrive before initViews has bound the views, or after the meeting
        // has ended. Without this, a late event would touch null views or a finished meeting.
        if (callingStatusText == null || !isMeetingOnline()) {
            return;
        }

        UserType userType = getMeetingMember().getUserType();
        // Despite its name, started holds isGroupCall(), so the branches below choose between
        // group and one-to-one tips.
        boolean started = MeetingManager.getInstance().isGroupCall();
        Log.i(TAG, "callState->" + state.name());

        switch (state) {
            case CallState_Init:
                // The in-call buttons stay disabled until the call connects.
                setControlsEnabled(false);

                // Worked example: an originator gets 60 - 30 = 30 s before the first stage, a
                // recipient 60 s. Cancelling before scheduling keeps repeated Init events from
                // stacking several futures.
                if (UserType.Originator == getMeetingMember().getUserType()) {
                    noAnswerTimeoutSec = 60 - ringSeconds;
                } else {
                    noAnswerTimeoutSec = 60;
                }
                cancelNoAnswerTimer();
                scheduleNoAnswerTimer();

                // A group originator sees a connecting tip. A one-to-one originator waits for the
                // peer. A recipient is invited to a video or audio meeting according to voipType.
                if (started) {
                    if (UserType.Originator == userType) {
                        showCallingTip(R.string.tangsdk_connecting_msg);
                    } else {
                        if (VoipType.VIDEO.equals(voipType)) {
                            showPreCallTip(R.string.voip_tip_invite_join_video_meeting);
                        } else {
                            showPreCallTip(R.string.voip_tip_invite_join_audio_meeting);
                        }
                    }
                } else {
                    if (UserType.Originator == userType) {
                        showPreCallTip(R.string.voip_tip_wait_peer_accept);
                    } else {
                        if (VoipType.VIDEO.equals(voipType)) {
                            showPreCallTip(R.string.voip_tip_invite_join_video_meeting);
                        } else {
                            showPreCallTip(R.string.voip_tip_invite_join_audio_meeting);
                        }
                    }
                }
                break;
            case CallState_Calling:
                // Connection ends both no-answer stages: the posted tip task and the scheduler
                // future.
                hideNoAnswerTip();
                cancelNoAnswerTimer();

                // Runs only for the first Calling after this fragment created or joined the
                // meeting. A voice call goes back to the earpiece and the local microphone is
                // unmuted.
                if (pendingStart) {
                    resetVoiceRoute();

                    MeetingManager.getInstance().setMute(false);
                }
                updateCallingControls();
                updateCallingButtons();
                updateWarnTip();

                // After a fresh start, enableLocalVideo runs 1 s later; it re-enables the controls
                // and, for video calls, opens the camera. Otherwise the controls are enabled at
                // once.
                if (pendingStart) {
                    handler.postDelayed(() -> enableLocalVideo(), 1000L);
                } else {
                    setControlsEnabled(true);
                }
                // Cleared so that later Calling events, such as those after a reconnect, skip the
                // start-up steps above.
                pendingStart = false;

                reconnectCount = 0;
                disconnected = false;

                // Only the originator reports the connection to CallStateNotifier, while
                // CallManager is told for both sides.
                if (UserType.Originator == userType) {
                    CallStateNotifier.onCallConnected();
                }
                CallManager.getInstance().onCallStarted(getActivity(), getCallId());
                break;
            case CallState_Disconnected:
                setControlsEnabled(false);
                updateWarnTip();
                // Marks the drop so that the following ReConnecting events are counted.
                disconnected = true;
                break;
            case CallState_ReConnecting:
                setControlsEnabled(false);

                // Reconnect attempts count only after a Disconnected state. Example: Disconnected
                // followed by ten ReConnecting events brings the count to 10, which leaves the
                // meeting.
                if (disconnected) {
                    reconnectCount++;
                }
                if (10 <= reconnectCount) {
                    onReconnectFailed();
                }
                break;
            case CallState_Ended:
                // Both the in-call buttons and the answer and hang-up icons stop taking taps, so a
                // second hang-up cannot fire while the screen closes.
                setControlsEnabled(false);
                setHangupClickable(false);

                // The screen closes one second later, and only if the fragment is still added by
                // then.
                handler.postDelayed(() -> finishIfAdded(), 1000L);

                break;
        }
    }

    private void finishIfAdded() {
        if (isAdded()) {
            finish();
        }
    }

    private boolean isMeetingOnline() {
        return MeetingManager.getInstance().isInMeeting();
    }

    /**
     * The mode is stored before the layout helper runs, because updateCallingControls and
     * showCallingText inside those helpers read currentViewMode.
     */
    private void switchViewMode(ViewMode mode) {
        currentViewMode = mode;
        switch (mode) {
            case AUDIO_P2P:
                switchToAudioP2P();
                break;
            case AUDIO_GROUP:
                switchToAudioGroup();
                break;
            case VIDEO_GROUP:
                switchToVideoGroup();
                break;
            case VIDEO_P2P:
                switchToVideoP2P();
                break;
            case RECEIVE_CALL:
                switchToReceiveCall();
                break;
        }
    }

    /**
     * update call timer
     */
    private void updateCallTimeText(long milliseconds) {
        // Formats the value with VoipMeetingManager.formatCallTime. showCallingText then drops the
        // text unless the call is connected, reconnecting or disconnected.
        String text = VoipMeetingManager.formatCallTime(milliseconds);
        showCallingText(text);
    }

    /**
     * Picks the first layout. An originator goes straight to the call layout. A recipient sees the
     * answer layout while the call is still in Init, and the call layout afterwards. Nothing
     * happens when MeetingManager has no self member.
     */
    private void initCallView() {
        VoipMeetingMember meetingMember = MeetingManager.getInstance().getMySelf();
        if (meetingMember == null) {
            return;
        }

        if (meetingMember.getUserType() == UserType.Originator) {
            switchViewMode(getViewModeForCall());
        } else if (meetingMember.getUserType() == UserType.Recipient) {
            if (CallState.CallState_Init == CallManager.getInstance().getCallState()) {
                switchViewMode(ViewMode.RECEIVE_CALL);
            } else {
                switchViewMode(getViewModeForCall());
            }
        }

        // Reopens the camera when local video was already on, without changing the view mode, and
        // then asks for a full UI refresh.
        restoreCameraIfNeeded();
        refreshUi();
    }

    /**
     * only used for audio call, turns the loudspeaker off
     */
    private void resetVoiceRoute() {
        if (VoipType.VOICE.equals(voipType)) {
            MeetingManager.getInstance().setSpeakerOn(false);
        }
    }

    /**
     * invite button, shown as full once the member limit is reached
     */
    private void updateInviteButton(boolean enable) {
        // Passing true means the member limit has been reached. The icon switches to the full
        // variant and the label to the limit text, and the selected state mirrors the flag.
        if (enable) {
            inviteIcon.setImageResource(R.mipmap.voip_invite_max);
            inviteText.setText(R.string.had_to_max);
            inviteText.setTextColor(Color.parseColor("#4B5F71"));
        } else {
            inviteIcon.setImageResource(R.mipmap.voip_invite);
            inviteText.setText(R.string.label_invite);
            inviteText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.white));
        }
        inviteIcon.setSelected(enable);
    }

    /**
     * loudspeaker status
     */
    private void updateSpeakerButton(boolean enable) {
        // The icon's selected state is what the speaker click handler inverts to get the next
        // requested value.
        if (enable) {
            speakerIcon.setImageResource(R.mipmap.voip_hangup_open);
            speakerText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.voip_agora_selected_blue));
        } else {
            speakerIcon.setImageResource(R.mipmap.voip_hangup_close);
            speakerText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.white));
        }
        speakerIcon.setSelected(enable);
    }

    /**
     * silence status
     */
    private void updateMuteButton(boolean enable) {
        // The silence click handler reads silenceIcon.isSelected() to decide whether to mute or
        // unmute next.
        if (enable) {
            silenceIcon.setImageResource(R.mipmap.voip_silence_open);
            silenceText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.voip_agora_selected_blue));
        } else {
            silenceIcon.setImageResource(R.mipmap.voip_silence_close);
            silenceText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.white));
        }
        silenceIcon.setSelected(enable);
    }

    /**
     * video status
     */
    private void updateVideoButton(boolean enable) {
        if (enable) {
            videoIcon.setImageResource(R.mipmap.voip_video_open);
            videoText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.voip_agora_selected_blue));
        } else {
            // With video off, needVideoNotice chooses the notice icon instead of the plain closed
            // icon.
            if (MeetingManager.getInstance().needVideoNotice()) {
                videoIcon.setImageResource(R.mipmap.voip_video_notice);
            } else {
                videoIcon.setImageResource(R.mipmap.voip_video_close);
            }
            videoText.setTextColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.white));
        }
        videoIcon.setSelected(enable);
    }

    private void acquireWakeLock() {
        // a lock still held from an earlier call would otherwise never be released
        releaseWakeLock();
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on. It is acquired with no timeout, so it stays
        // held until releaseWakeLock runs from onPause or onDestroy.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    /**
     * small video clicked, swaps it into the big view
     */
    private void onSmallVideoClick(MeetingVideoModeItemView meetingVideoModeItemView, View v) {

        // MeetingManager swaps the tapped member into the big view; the click view argument is not
        // used.
        MeetingManager.getInstance().switchBigVideo(bigVideoView, meetingVideoModeItemView);

    }

    private void scrollSmallVideosToEnd() {
        // Scrolls to the right end so the thumbnails added last come into view.
        smallVideoScroll.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Posted one second after the first connection. It re-enables the in-call buttons, and for
     * video calls it requests the camera and switches to a video layout.
     */
    private void enableLocalVideo() {
        setControlsEnabled(true);
        if (VoipType.VIDEO.equals(voipType)) {
            openCamera(true, true);
        }
    }

    /**
     * Does nothing when no lock is held, so onPause and onDestroy can both call it.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * reopen the camera if local video is enabled
     */
    private void restoreCameraIfNeeded() {
        // showStatusBar is false, so the camera reopens without changing the current view mode.
        if (MeetingManager.getInstance().isLocalVideoEnabled()) {
            openCamera(true, false);
        }
    }

    /**
     * disable/enable the call button
     */
    private void setHangupClickable(boolean clickable) {
        // Covers only the answer and hang-up icons, not their container layouts, which keep their
        // own click listeners.
        hangupIcon.setClickable(clickable);
        pickupIcon.setClickable(clickable);
    }

    /**
     * set call control option
     */
    private void setControlsEnabled(boolean enable) {
        // Only these five in-call buttons are affected; hang-up, cancel and camera switching stay
        // active.
        layoutSilence.setEnabled(enable);
        layoutSpeaker.setEnabled(enable);
        layoutVideo.setEnabled(enable);
        layoutInvite.setEnabled(enable);
        layoutMinimize.setEnabled(enable);
    }

    /**
     * calling status tip
     */
    private void showCallingTip(int stringResId) {
        // Clears the other tip so that only one of the two texts shows at a time.
        callingStatusText.setText(stringResId);
        preCallTipText.setText("");
    }

    /**
     * calling time text
     */
    private void showCallingText(String text) {
        // Timer text shows only in these three states. In RECEIVE_CALL mode neither text view is
        // written, but the pre-call tip is still cleared.
        if (CallState.CallState_Calling == getCallState()
                || CallState.CallState_ReConnecting == getCallState()
                || CallState.CallState_Disconnected == getCallState()) {
            switch (currentViewMode) {
                case AUDIO_P2P:
                case AUDIO_GROUP:
                    callingStatusText.setText(text);
                    videoTimeText.setText("");
                    break;
                case VIDEO_P2P:
                case VIDEO_GROUP:
                    callingStatusText.setText("");
                    videoTimeText.setText(text);
                    break;
            }
            preCallTipText.setText("");
        }
    }

    /**
     * tip shown before the call is connected
     */
    private void showPreCallTip(int stringResId) {
        // The counterpart to showCallingTip: it fills the pre-call text and clears the status
        // text.
        preCallTipText.setText(stringResId);
        callingStatusText.setText("");
    }

    /**
     * init the meeting initiative
     */
    private void initMeetingState() {
        // On a fresh start, local video follows voipType and the meeting is created or joined
        // depending on isCreator; pendingStart then arms the first-connection setup. When started
        // from outside, it only re-applies the local-video setting already held by MeetingManager.
        if (!startedFromOutside) {
            MeetingManager.getInstance().enableLocalVideo(VoipType.VIDEO == voipType);
            if (MeetingManager.getInstance().getMeetingInfo().meeting.isCreator()) {
                MeetingManager.getInstance().createMeeting();
            } else {
                MeetingManager.getInstance().joinMeeting();
            }
            pendingStart = true;
        } else {
            MeetingManager.getInstance().enableLocalVideo(MeetingManager.getInstance().isLocalVideoEnabled());
        }
    }

    /**
     * read the call arguments
     */
    private void initData() {
        Bundle arguments = getArguments();
        // getArguments must not be null, or this throws. voipType comes back as the Serializable
        // put under extra_voip_type.
        voipType = (VoipType) arguments.getSerializable("extra_voip_type");
        startedFromOutside = arguments.getBoolean("extra_start_from_outside");
        inviter = arguments.getParcelable("extra_inviter");
    }

    /**
     * timer for no answer
     */
    private void scheduleNoAnswerTimer() {
        // The lambda runs on the scheduler thread, which is why onNoAnswerTimeout moves its view
        // work onto the UI thread.
        noAnswerFuture = scheduler.schedule(() -> {
                    onNoAnswerTimeout();
                }
                , noAnswerTimeoutSec, TimeUnit.SECONDS);
    }

    /**
     * no answer
     */
    private void onNoAnswerTimeout() {
        // Originator: the first stage only shows the tip, and that in turn posts the second stage.
        // Recipient: the call ends right away, called from the scheduler thread.
        if (UserType.Originator == getMeetingMember().getUserType()) {
            if (isAdded()) {
                getActivity().runOnUiThread(() -> showNoAnswerTip());
            }
        } else {
            terminateCall();
        }
    }

    /**
     * Reached when reconnectCount hits 10. It shows a toast, marks the hosting AgoraCallActivity
     * as no longer ongoing when that is the host, and leaves the meeting.
     */
    private void onReconnectFailed() {
        ToastUtil.showToastFormatted(com.selnotro.atwork.oct.R.string.voip_reconnect_failed);

        if (getActivity() instanceof AgoraCallActivity) {
            ((AgoraCallActivity) getActivity()).setCallOngoing(false);
        }
        exitMeeting();
    }

    /**
     * receive a call
     */
    private void requestPickUp() {
        // Answering needs RECORD_AUDIO. If it is denied, a dialog from
        // KeyboardUtils.getAuthSettingDialog is shown and the call is not answered.
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // MeetingManager answers first, then acceptCall stops the ring, accepts through
                // the call control and switches the layout.
                MeetingManager.getInstance().answerCall(getActivity());
                acceptCall();
            }

            @Override
            public void onDenied(String deniedPermission) {
                KeyboardUtils.getAuthSettingDialog(getActivity(), deniedPermission).show();
            }
        });
    }

    /**
     * Does nothing when there is no call control. After accepting it shows an audio layout; the
     * camera for a video call opens later on the Calling path.
     */
    private void acceptCall() {
        if (getCallControl() != null) {
            getCallControl().stopRing();
            getCallControl().accept();

            if (MeetingManager.getInstance().isGroupCall()) {
                switchViewMode(ViewMode.AUDIO_GROUP);
            } else {
                switchViewMode(ViewMode.AUDIO_P2P);
            }
            refreshUi();
        }
    }

    /**
     * show or hide the call buttons
     */
    private void updateCallingControls() {
        // In Init only the initial area shows, with hang-up but not pickup. Later, the in-call
        // grid replaces it only once MeetingManager reports that the user has joined.
        if (CallState.CallState_Init == getCallState()) {
            callingControlArea.setVisibility(View.GONE);
            initControlArea.setVisibility(View.VISIBLE);
            layoutPickup.setVisibility(View.GONE);
            layoutHangup.setVisibility(View.VISIBLE);
        } else {
            if (MeetingManager.getInstance().isJoined()) {
                if (ViewMode.VIDEO_P2P == currentViewMode || ViewMode.VIDEO_GROUP == currentViewMode) {
                    callingControlArea.setVisibility(View.VISIBLE);
                } else {
                    callingControlArea.setVisibility(View.VISIBLE);
                }
                initControlArea.setVisibility(View.GONE);
                preCallTipText.setText("");
            }
        }
    }

    /**
     * update call tool status
     */
    private void updateCallingButtons() {
        // While connected, each button is synced from MeetingManager and the self member. The
        // invite button shows as full once the member count reaches VOIP_MAX_MEMBER_COUNT or more.
        if (CallState.CallState_Calling == getCallState()) {
            updateSpeakerButton(MeetingManager.getInstance().isSpeakerOn(this.mActivity));
            updateMuteButton(getMeetingMember().mute);
            updateVideoButton(getMeetingMember().videoShown);

            int memberCount = MeetingManager.getInstance().getMembers().size();
            updateInviteButton(AtworkConfig.VOIP_MAX_MEMBER_COUNT <= memberCount);
        } else if (CallState.CallState_Idle == getCallState()
                || CallState.CallState_Init == getCallState()
                || CallState.CallState_StartCall == getCallState()
                || CallState.CallState_Waiting == getCallState()) {
            // States before connection hide the in-call grid. Any other state, such as
            // Disconnected, ReConnecting or Ended, keeps it on screen but disabled.
            callingControlArea.setVisibility(View.GONE);
        } else {
            setControlsEnabled(false);
        }
    }

    /**
     * refresh the small video views and drop the ones without video
     */
    private void refreshSmallVideos() {
        // Runs only in video mode. It refreshes the big view, falls back to self when the focused
        // member stopped video, drops thumbnails of members without video, then adds thumbnails
        // for new video members.
        if (MeetingManager.getInstance().isVideoMode()) {
            bigVideoView.refreshVideo();

            int count = smallVideoContainer.getChildCount();

            MeetingManager.getInstance().getVideoMembers();
            List<View> viewsToRemove = new ArrayList<>();


            // focus video is not null
            boolean isSmallVideoChanged = false;
            // The big view's tag holds the focused member's uid. If that member no longer shows
            // video, the big view is rebound to self and isSmallVideoChanged is set, so that
            // self's thumbnail is dropped below.
            if (bigVideoView.getTag() != null) {
                Integer focusViewMemberId = (Integer) bigVideoView.getTag();
                if (!MeetingManager.getInstance().isVideoShown(focusViewMemberId)) {
                    bigVideoView.setTag(getMeetingMember().getUid());

                    bigVideoView.bindMember(getMeetingMember());

                    MeetingManager.getInstance().setBigVideoUid(getMeetingMember().getUid());
                    bigVideoView.refreshVideo();

                    isSmallVideoChanged = true;
                }
            }
            for (int i = 0; i < count; i++) {
                View view = smallVideoContainer.getChildAt(i);
                if (!(view instanceof MeetingVideoModeItemView)) {
                    continue;
                }
                MeetingVideoModeItemView meetingVideoModeItemView = (MeetingVideoModeItemView) view;
                Integer member_id = (Integer) meetingVideoModeItemView.getTag();

                // A thumbnail stays only while its member shows video. Once self moved into the
                // big view, self's thumbnail goes too.
                if (MeetingManager.getInstance().isVideoShown(member_id) && (!isSmallVideoChanged || member_id != getMeetingMember().getUid())) {
                    meetingVideoModeItemView.refreshVideo();
                } else {
                    viewsToRemove.add(meetingVideoModeItemView);
                }
            }
            // Views are removed after the loop so that the child indices used during iteration do
            // not shift.
            for (View view : viewsToRemove) {
                smallVideoContainer.removeView(view);
            }

            // Adds views for members who started video since the last pass; self and members
            // already present are skipped.
            addVideoMemberViews();
        }
    }

    /**
     * show or hide the warning bar
     */
    private void updateWarnTip() {
        // The warning shows on the video or the voice layout depending on isVideoMode, and both
        // are hidden in every other state.
        if (CallState.CallState_ReConnecting == getCallState()
                || CallState.CallState_Disconnected == getCallState()) {

            if (MeetingManager.getInstance().isVideoMode()) {
                videoWarnText.setVisibility(View.VISIBLE);
            } else {
                voiceWarnText.setVisibility(View.VISIBLE);
            }
        } else {
            voiceWarnText.setVisibility(View.GONE);
            videoWarnText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pickup_call:
                // Taps for which ClickUtils.isFastClick(500) reports a fast repeat are ignored, so
                // one press cannot trigger the action twice.
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                requestPickUp();
                break;
            case R.id.iv_hangup_call:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                // The originator gets a cancel toast and the no-answer tip and its pending task
                // are removed; the recipient gets a reject toast. Both then leave the meeting.
                if (UserType.Originator == getMeetingMember().getUserType()) {
                    toast(R.string.voip_meeting_has_canceled_self);
                    hideNoAnswerTip();
                } else {
                    toast(R.string.voip_meeting_has_rejected_self);
                }
                exitMeeting();
                break;
            case R.id.iv_cancel:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                toast(R.string.voip_meeting_end_tip_self);
                exitMeeting();
                break;
            case R.id.view_video_big:
                // Tapping the big video shows or hides the in-call control grid over it.
                if (callingControlArea.isShown()) {
                    callingControlArea.setVisibility(View.GONE);
                } else {
                    callingControlArea.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                toggleVideoWithPermission();
                break;
            case R.id.iv_minmize:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                minimizeCall();
                break;
            case R.id.iv_hang_free:
                // The requested state is the inverse of the icon's selected state. If
                // MeetingManager refuses, the icon stays as it was and a failure toast is shown.
                if (!setSpeakerOn(!speakerIcon.isSelected())) {
                    ToastUtil.showToastFormatted(com.selnotro.atwork.oct.R.string.switch_loud_speak_failed);
                }
                break;
            case R.id.iv_silence:
                // Mute toggles from the icon's selected state. The change is broadcast through
                // CallManager and the UI refreshed only when setMute succeeds.
                if (MeetingManager.getInstance().setMute(!silenceIcon.isSelected())) {
                    CallManager.notifyMuteChanged(AppContextHolder.getAppContext(), getCallId(), null);
                    refreshUi();
                }
                break;
            case R.id.iv_invite:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                // Invite is blocked when the member count equals VOIP_MAX_MEMBER_COUNT, and it is
                // skipped when there is no call control.
                boolean inviteDisabled = (AtworkConfig.VOIP_MAX_MEMBER_COUNT == MeetingManager.getInstance().getMembers().size()) ? true : false;
                if (getCallControl() != null && !inviteDisabled) {
                    getCallControl().invite();
                }
                break;
            case R.id.iv_switch_camera:
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                MeetingManager.getInstance().switchCamera();
                break;
        }
    }

    /**
     * request the camera permission and toggle video
     */
    public void toggleVideoWithPermission() {
        // The camera permission is requested before every toggle. If it is denied, only a
        // permission alert is shown.
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onDenied(String deniedPermission) {
                KeyboardUtils.showPermissionDeniedAlert(getContext(), deniedPermission);
            }

            @Override
            public void onGranted() {
                toggleVideo();
            }
        });
    }

    /**
     * toggle video
     */
    public void toggleVideo() {
        // The target state is the inverse of the video icon's selection, and the layout switches
        // before the camera call. Example: in a group call with the icon unselected, the mode
        // becomes VIDEO_GROUP and enableCamera(true) runs. Turning video off clears the big-video
        // uid to -1 and removes every video view. The UI is refreshed only on success.
        boolean enabled = !videoIcon.isSelected();
        if (MeetingManager.getInstance().isGroupCall()) {
            if (enabled) {
                switchViewMode(ViewMode.VIDEO_GROUP);
            } else {
                switchViewMode(ViewMode.AUDIO_GROUP);
            }
        } else {
            if (enabled) {
                switchViewMode(ViewMode.VIDEO_P2P);
            } else {
                switchViewMode(ViewMode.AUDIO_P2P);
            }
        }
        boolean success;

        if (enabled) {
            success = enableCamera(true);
            if (!success) {
                ToastUtil.showToastFormatted(com.selnotro.atwork.oct.R.string.open_video_failed);
            }
        } else {
            MeetingManager.getInstance().setBigVideoUid(-1);
            removeAllVideoViews();
            success = MeetingManager.getInstance().enableLocalVideo(false);
        }
        if (success) {
            refreshUi();
        }
    }

    /**
     * remove all video views
     */
    public void removeAllVideoViews() {
        // Asks MeetingManager to remove the video of every member, then clears all thumbnails from
        // the container.
        List<VoipMeetingMember> meetingMemberList = MeetingManager.getInstance().getMembers();
        for (VoipMeetingMember member : meetingMemberList) {
            MeetingManager.getInstance().removeVideo(member.getUid());
        }
        smallVideoContainer.removeAllViews();
    }

    /**
     * minimize the call into a float window
     */
    public void minimizeCall() {
        // On custom ROMs the overlay permission is checked through OverlayPermissionUtil, and when
        // it is missing the dialog only informs the user. Elsewhere, on API 23 and above without
        // overlay rights, the system overlay settings open with request code 2, and
        // onActivityResult resumes from there.
        if (RomPermissionUtil.isCustomRom() || DeviceUtil.isCustomRomDevice()) {
            if (OverlayPermissionUtil.hasPermission(getActivity())) {
                enterFloatWindow();
            } else {
                new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText(com.selnotro.atwork.oct.R.string.float_windows_no_permission_alert_title)
                        .setContentText(getString(com.selnotro.atwork.oct.R.string.float_windows_no_permission_voip_alert_content, getString(com.umeng.umzid.R.string.app_name), getString(com.umeng.umzid.R.string.app_name)))
                        .hideNegativeButton()
                        .show();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 2);
                return;
            }
            enterFloatWindow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are handled the same way. The float window opens only if
        // canDrawOverlays now holds, so returning without granting leaves the call screen as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (1 == requestCode) {
                if (Settings.canDrawOverlays(getActivity())) {
                    enterFloatWindow();
                }
            } else if (2 == requestCode) {
                if (Settings.canDrawOverlays(getActivity())) {
                    enterFloatWindow();
                }
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        initControlLayout = contentView.findViewById(R.id.rl_call_init_control_area);
        controlArea = contentView.findViewById(R.id.fl_control_area);
        initControlArea = contentView.findViewById(R.id.rl_call_init_control_area);
        layoutPickup = contentView.findViewById(R.id.rl_pickup_call);
        pickupIcon = contentView.findViewById(R.id.iv_pickup_call);
        layoutHangup = contentView.findViewById(R.id.rl_hangup_call);
        hangupIcon = contentView.findViewById(R.id.iv_hangup_call);
        hangupText = contentView.findViewById(R.id.tv_hangup_call);
        callingControlArea = contentView.findViewById(R.id.gl_calling_control_area);
        layoutMinimize = contentView.findViewById(R.id.rl_minmize);
        minimizeIcon = contentView.findViewById(R.id.iv_minmize);
        layoutCancel = contentView.findViewById(R.id.rl_cancel);
        cancelIcon = contentView.findViewById(R.id.iv_cancel);
        layoutInvite = contentView.findViewById(R.id.rl_invite);
        inviteIcon = contentView.findViewById(R.id.iv_invite);
        inviteText = contentView.findViewById(R.id.tv_invite);
        layoutVideo = contentView.findViewById(R.id.rl_video);
        videoIcon = contentView.findViewById(R.id.iv_video);
        layoutSpeaker = contentView.findViewById(R.id.rl_hang_free);
        speakerIcon = contentView.findViewById(R.id.iv_hang_free);
        layoutSilence = contentView.findViewById(R.id.rl_silence);
        silenceIcon = contentView.findViewById(R.id.iv_silence);
        videoText = contentView.findViewById(R.id.tv_video);
        speakerText = contentView.findViewById(R.id.tv_hang_free);
        silenceText = contentView.findViewById(R.id.tv_silence);
        statusTipArea = contentView.findViewById(R.id.ll_status_calling_tip_area);
        callingStatusText = contentView.findViewById(R.id.tv_calling_status_tip);
        voiceWarnText = contentView.findViewById(R.id.tv_warn_tip_voice);
        avatarArea = contentView.findViewById(R.id.ll_avatar_area);
        preCallTipText = contentView.findViewById(R.id.tv_pre_call_tip);
        userNameText = contentView.findViewById(R.id.tv_user_name);
        avatarView = contentView.findViewById(R.id.iv_avatar);
        memberList = contentView.findViewById(R.id.rv_group_members);
        noAnswerLayout = contentView.findViewById(R.id.rl_no_answer);
        bigVideoView = contentView.findViewById(R.id.view_video_big);
        smallVideoScroll = contentView.findViewById(R.id.hs_video_small);
        smallVideoContainer = contentView.findViewById(R.id.ll_video_small);
        videoStatusBar = contentView.findViewById(R.id.rl_vedio_status_bar);
        videoTimeText = contentView.findViewById(R.id.tv_time_video_status);
        switchCameraIcon = contentView.findViewById(R.id.iv_switch_camera);
        videoWarnText = contentView.findViewById(R.id.tv_warn_tip_video);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // it.
        return inflater.inflate(R.layout.fragment_call_agora, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers click listeners on the cached views, so the view fields must already be set by
        // this point.
        registerListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run before initMeetingState, which reads voipType and startedFromOutside.
        // updateCallingButtons runs before initCallView so that states before connection start
        // with the in-call grid hidden.
        initData();
        initMeetingState();
        updateCallingButtons();
        initCallView();
        acquireWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both no-answer stages are cancelled, and shutdownNow interrupts any future still pending
        // before the wake lock is released.
        cancelTimers();
        scheduler.shutdownNow();
        releaseWakeLock();
    }

    public void cancelTimers() {
        // Stops both stages of the no-answer timeout: the posted tip task and the scheduler
        // future.
        hideNoAnswerTip();
        cancelNoAnswerTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    public void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    public void refreshUi() {
        // Public entry point for redrawing. It is skipped when the fragment is detached or the
        // meeting has ended, and otherwise the work is posted to the UI thread.
        if (!isAdded() || !isMeetingOnline()) {
            return;
        }
        final FragmentActivity activityF = getActivity();
        activityF.runOnUiThread(() -> refreshCallUi(activityF));
    }

    /**
     * Group call: one-to-one modes move up to their group variants. The member grid, with 4
     * columns, is built the first time and then only refreshed. In RECEIVE_CALL mode the inviter's
     * name and avatar show when an inviter was passed. One-to-one: the peer's name and avatar
     * show. Video thumbnails are refreshed in every case.
     */
    private void refreshCallUi(FragmentActivity activityF) {
        updateCallingButtons();
        if (MeetingManager.getInstance().isGroupCall()) {
            if (ViewMode.RECEIVE_CALL != currentViewMode) {
                if (ViewMode.AUDIO_P2P == currentViewMode) {
                    switchViewMode(ViewMode.AUDIO_GROUP);
                } else if (ViewMode.VIDEO_P2P == currentViewMode) {
                    switchViewMode(ViewMode.VIDEO_GROUP);
                }

                if (null != memberAdapter) {
                    memberAdapter.refreshMembers();
                } else {
                    RecyclerViewNoIndexOutOfBoundsExceptionGridLayoutManager layoutManager = new RecyclerViewNoIndexOutOfBoundsExceptionGridLayoutManager(getActivity(), 4);
                    memberAdapter = new MeetingMemberAdapter(activityF, MeetingManager.getInstance().getMeetingGroup().members);
                    memberList.setLayoutManager(layoutManager);
                    memberList.setAdapter(memberAdapter);
                }
            } else if (inviter != null) {
                userNameText.setText(inviter.nickname);
                AvatarHelper.displayHandleInfoAvatar(inviter, avatarView);
            }
        } else {
            UserHandleInfo member = MeetingManager.getInstance().getPeerHandleInfo();
            if (null != member) {
                userNameText.setText(member.nickname);
                AvatarHelper.displayHandleInfoAvatar(member, avatarView);
            }
        }
        refreshSmallVideos();
    }

    public CallControl getCallControl() {
        return MeetingManager.getInstance().getCallControl();
    }

    /**
     * end the call
     */
    public void terminateCall() {
        // May run on the scheduler thread or the UI thread. It does nothing when there is no self
        // member. The originator cancels through the call control before endCall, while the
        // recipient goes straight to endCall.
        VoipMeetingMember me = getMeetingMember();
        if (me == null) {
            return;
        }
        if (UserType.Originator == me.getUserType()) {
            if (getCallControl() != null) {
                getCallControl().cancelCall();
            }
            MeetingManager.getInstance().endCall();
        } else if (UserType.Recipient == me.getUserType()) {
            if (getCallControl() != null) {
                MeetingManager.getInstance().isGroupCall();
            }
            MeetingManager.getInstance().endCall();
        }
    }

    /**
     * request the camera permission and open the camera
     */
    public void openCamera(boolean localVideo, boolean showStatusBar) {
        // Once the camera permission is granted, the camera is enabled. When showStatusBar is
        // true, the layout also switches to video, group or one-to-one.
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onDenied(String deniedPermission) {
                KeyboardUtils.showPermissionDeniedAlert(getContext(), deniedPermission);
            }

            @Override
            public void onGranted() {
                enableCamera(localVideo);
                if (showStatusBar) {
                    if (MeetingManager.getInstance().isGroupCall()) {
                        switchViewMode(ViewMode.VIDEO_GROUP);
                    } else {
                        switchViewMode(ViewMode.VIDEO_P2P);
                    }
                }
            }
        });

    }

    /**
     * The first successful enable for a call id turns the speaker on, sets up video and marks the
     * call, so later toggles do not force the speaker on again. Self is bound to the big view
     * whether or not enabling succeeded. The return value is what enableLocalVideo reported.
     */
    public boolean enableCamera(boolean localVideo) {
        boolean enabled = MeetingManager.getInstance().enableLocalVideo(localVideo);
        if (enabled && !CallManager.getInstance().isVideoStarted(getCallId())) {
            setSpeakerOn(true);
            MeetingManager.getInstance().setupVideo();
            CallManager.getInstance().markVideoStarted(getCallId());
        }
        int myId = MeetingManager.getInstance().getMyUid();
        VoipMeetingMember me = MeetingManager.getInstance().getMember(myId);
        bigVideoView.bindMember(me);
        bigVideoView.setTag(myId);
        MeetingManager.getInstance().setBigVideoUid(myId);
        bigVideoView.refreshVideo();

        addVideoMemberViews();
        return enabled;
    }

    /**
     * add small window view
     */
    public void addVideoMemberViews() {

        // Self and members that already have a thumbnail, found by their uid tag, are skipped.
        // Each new thumbnail is tagged with its uid so that refreshSmallVideos and later passes
        // can find it, and tapping it swaps it into the big view.
        List<VoipMeetingMember> memberList = MeetingManager.getInstance().getVideoMembers();
        int myId = MeetingManager.getInstance().getMyUid();
        boolean hasMemberAdded = false;
        for (VoipMeetingMember member : memberList) {
            if (myId == member.getUid()) {
                continue;
            }

            MeetingVideoModeItemView existingView = (MeetingVideoModeItemView) smallVideoContainer.findViewWithTag(member.getUid());
            if (existingView != null) {
                continue;
            }
            MeetingVideoModeItemView view = new MeetingVideoModeItemView(getActivity());
            view.setTag(member.getUid());
            view.bindMember(member);
            view.setOnClickListener((v) -> onSmallVideoClick(view, v));
            smallVideoContainer.addView(view);
            view.refreshVideo();
            hasMemberAdded = true;
        }

        // Scrolling is delayed 100 ms so the new children are laid out before the scroll view
        // moves to its end.
        if (hasMemberAdded) {
            smallVideoScroll.postDelayed(() -> scrollSmallVideosToEnd(), 100L);
        }
    }

    public boolean setSpeakerOn(boolean enable) {
        // The icon changes only when MeetingManager accepts the change, so the icon keeps matching
        // the real route; the result goes back to the caller.
        boolean enabled = MeetingManager.getInstance().setSpeakerOn(enable);
        if (enabled) {
            updateSpeakerButton(enable);
        }
        return enabled;
    }

    /**
     * to end the call
     */
    public void exitMeeting() {
        MeetingManager.getInstance().leaveMeeting();
    }

    /**
     * show no answering text
     */
    public void showNoAnswerTip() {
        // First stage seen by the originator. Showing the tip starts the ringSeconds countdown
        // that ends the call.
        noAnswerLayout.setVisibility(View.VISIBLE);
        postNoAnswerTimeout();
    }

    /**
     * delete the timer for no answer tip
     */
    public void hideNoAnswerTip() {
        // The null check covers cancelTimers being called from onDestroy when initViews never ran.
        if (noAnswerLayout != null) {
            noAnswerLayout.removeCallbacks(noAnswerTimeoutTask);
            noAnswerLayout.setVisibility(View.GONE);
        }
    }

    public void cancelNoAnswerTimer() {
        if (noAnswerFuture != null) {
            // cancel(true) also interrupts the timeout if it is already running on the scheduler
            // thread.
            noAnswerFuture.cancel(true);
            noAnswerFuture = null;
        }
    }

    /**
     * timer for no answer tip
     */
    private void postNoAnswerTimeout() {
        // With ringSeconds at 30, the delay is 30 * 1000 = 30000 ms.
        noAnswerLayout.postDelayed(noAnswerTimeoutTask, ringSeconds * 1000);
    }


    /**
     * enter the float window
     */
    public void enterFloatWindow() {
        // CallActivity.sForeground is cleared before the call control shows the float window; a
        // call control must exist here.
        CallActivity.sForeground = false;
        getCallControl().showFloatWindow();
    }

    private String getCallId() {
        // Relies on CallManager holding the current call info.
        return CallManager.getInstance().getCallInfo().getId();
    }

    /**
     * Both each container layout and its icon are registered, and onClick dispatches on the tapped
     * view's id.
     */
    private void registerListener() {
        layoutPickup.setOnClickListener(this);
        layoutHangup.setOnClickListener(this);
        layoutSpeaker.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);
        layoutMinimize.setOnClickListener(this);
        layoutSilence.setOnClickListener(this);
        layoutInvite.setOnClickListener(this);
        layoutVideo.setOnClickListener(this);
        pickupIcon.setOnClickListener(this);
        hangupIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        minimizeIcon.setOnClickListener(this);
        silenceIcon.setOnClickListener(this);
        inviteIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        switchCameraIcon.setOnClickListener(this);
        bigVideoView.setOnClickListener(this);
    }

    /**
     * Group audio shows the member grid instead of the single avatar and hides every video view,
     * then redraws the controls, timer and warning for the new mode.
     */
    private void switchToAudioGroup() {
        avatarArea.setVisibility(View.GONE);
        memberList.setVisibility(View.VISIBLE);
        bigVideoView.setVisibility(View.GONE);
        smallVideoScroll.setVisibility(View.GONE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.transparent));
        updateHangupText();
        updateCallingControls();
        updateCallTimeText(MeetingManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * hangup button text
     */
    private void updateHangupText() {
        // The label changes only in Init: cancel for the originator and reject for the recipient.
        // In other states it keeps its current text.
        if (CallState.CallState_Init == getCallState()) {
            if (UserType.Originator == getMeetingMember().getUserType()) {
                hangupText.setText(R.string.cancel);
            } else {
                hangupText.setText(R.string.reject);
            }
        }
    }

    /**
     * One-to-one audio shows the peer avatar, hides the video views and uses a transparent
     * background for the controls.
     */
    private void switchToAudioP2P() {
        avatarArea.setVisibility(View.VISIBLE);
        bigVideoView.setVisibility(View.GONE);
        smallVideoScroll.setVisibility(View.GONE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.transparent));
        updateHangupText();
        updateCallingControls();
        updateCallTimeText(MeetingManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * The answer layout shows pickup and hang-up side by side and hides the in-call grid.
     */
    private void switchToReceiveCall() {
        initControlArea.setVisibility(View.VISIBLE);
        layoutHangup.setVisibility(View.VISIBLE);
        layoutPickup.setVisibility(View.VISIBLE);

        avatarArea.setVisibility(View.VISIBLE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setVisibility(View.GONE);
        updateHangupText();
    }

    /**
     * Group video hides the avatar and member grid, shows the big and small video views with the
     * status bar, and gives the controls the transparent_70 background.
     */
    private void switchToVideoGroup() {
        avatarArea.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        bigVideoView.setVisibility(View.VISIBLE);
        smallVideoScroll.setVisibility(View.VISIBLE);
        videoStatusBar.setVisibility(View.VISIBLE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.transparent_70));
        updateCallingControls();
        updateCallTimeText(MeetingManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * Same layout as group video; the two modes differ only in how refreshCallUi and toggleVideo
     * choose between them.
     */
    private void switchToVideoP2P() {
        avatarArea.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        bigVideoView.setVisibility(View.VISIBLE);
        smallVideoScroll.setVisibility(View.VISIBLE);
        videoStatusBar.setVisibility(View.VISIBLE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), com.selnotro.atwork.oct.R.color.transparent_70));
        updateCallingControls();
        updateCallTimeText(MeetingManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * While pendingStart is set, the result is always an audio mode, because the camera only opens
     * after the first connection. Otherwise MeetingManager's local-video flag picks video or
     * audio. Example: a group call with local video on gives VIDEO_GROUP.
     */
    public ViewMode getViewModeForCall() {
        if (pendingStart) {
            if (MeetingManager.getInstance().isGroupCall()) {
                return ViewMode.AUDIO_GROUP;
            } else {
                return ViewMode.AUDIO_P2P;
            }
        } else {
            if (MeetingManager.getInstance().isLocalVideoEnabled()) {
                return MeetingManager.getInstance().isGroupCall() ? ViewMode.VIDEO_GROUP : ViewMode.VIDEO_P2P;
            } else {
                return MeetingManager.getInstance().isGroupCall() ? ViewMode.AUDIO_GROUP : ViewMode.AUDIO_P2P;
            }
        }
    }

    public CallState getCallState() {
        // Call state comes from CallManager, not from the last state passed to onCallStateChanged.
        return CallManager.getInstance().getCallState();
    }

    public VoipMeetingMember getMeetingMember() {
        // May be null when MeetingManager has no self member, a case that initCallView and
        // terminateCall check for.
        return MeetingManager.getInstance().getMySelf();
    }
}
