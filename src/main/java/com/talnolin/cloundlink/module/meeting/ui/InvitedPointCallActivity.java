/*
 * Runs the audio call screen for incoming and outgoing point-to-point calls and for audio
 * conferences: ringing invitations, answering, the live call, and restoring the screen after it
 * was minimized. initData chooses a callType from the intent, and setData lays out the screen for
 * that type. Once connected, the presenter's updateView code 12 or 14 moves it into the live
 * layout. After that, broadcasts from BroadcastManager reach onBroadcast, and presenter callbacks
 * (updateView, notifyParticipantEvent, onMembersUpdated) reach the matching handlers, which switch
 * to the UI thread before touching views. State is shared with the MeetingState and
 * ConferenceManager singletons, the static AddressUtils.mobileMuted flag and EncryptedSPTool
 * preferences, so mute, chairman and subtitle flags here must stay in step with them.
 */
package com.talnolin.cloundlink.module.meeting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkNotifyHandUpAttendee;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.ConfIndexLabel;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.MeetingTitleInfoBean;
import com.talnolin.cloundlink.meeting.conf.audio.AudioState;
import com.talnolin.cloundlink.meeting.presenter.ChairmanPresenter;
import com.talnolin.cloundlink.meeting.conf.view.ConfView;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.activity.ParticipantsActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.WatchAllTextActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingTitleBarController;
import com.talnolin.cloundlink.modulev2.ui.controller.QosDialogController;
import com.talnolin.cloundlink.modulev2.ui.controller.e.MeetingTitleView;
import com.talnolin.cloundlink.modulev2.ui.controller.e.QosDialogControl;
import com.talnolin.cloundlink.modulev2.utils.ActivityStackUtils;
import com.talnolin.cloundlink.modulev2.utils.UiUtils;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.permission.NormalMeetingStrategy;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.service.MinimizeService;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.DateTimeUtils;
import com.talnolin.cloundlink.utils.DeviceUtils;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.cloundlink.utils.TimeOptions;
import com.talnolin.cloundlink.utils.constant.ConfConstant;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;
import com.talnolin.cloundlink.view.MeetingSubtitleView;
import com.talnolin.cloundlink.view.PopupMenu;
import com.talnolin.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 邀请点对点  被邀请点对点界面
 * 通话界面
 */
public class InvitedPointCallActivity extends BaseMvpActivityV2 implements ConfView, View.OnClickListener {
    private static final String TAG3 = InvitedPointCallActivity.class.getSimpleName();

    /**
     * SDK call handle for the current call. It is filled from CallInfo in setData, initData or
     * updateView code 15, and passed to endCall, answerCall and toggleAudio; it stays 0 until one
     * of those runs.
     */
    private int callId;
    /**
     * Two-digit minute text written by onTimerTick; minimizeCall parses it back into seconds, and
     * a null value counts as 0.
     */
    String minuteText;
    String secondText;
    /**
     * Non-null while the one-second timer runs. startTimer uses it as a guard so a second call
     * cannot start a second interval, and onDestroy disposes it.
     */
    private Disposable timerDisposable;
    /**
     * Last non-empty member list accepted by refreshMemberList; empty or null updates leave it
     * unchanged.
     */
    private List<Member> memberList;
    private CallInfo callInfo;
    /**
     * Two-digit hour text, written only once elapsed time reaches an hour, so it stays null for
     * shorter calls and minimizeCall then adds no hours.
     */
    private String hourText;
    /**
     * Quality-of-service panel built in initView; setControlBarVisible ignores calls while it is
     * still null.
     */
    private QosDialogControl controlBar;
    /**
     * Chairman password prompt; kept so showChairmanPwdDialog does not open a second one and so a
     * successful request or a returning activity can dismiss it.
     */
    CustomAlertDialog passwordDialog;
    /**
     * Time in milliseconds of the last weak-network toast. It starts at 0, so the first weak
     * report always shows a toast, and later ones are throttled to one per 30 seconds.
     */
    private long lastWeakNetTime;
    /**
     * Created by initTitleBar, so it is null until a branch calls that; the net-level handler and
     * showConfInfo check for null before using it.
     */
    MeetingTitleView titleBar;
    /**
     * Whether the conference offers subtitles at all, set when the enable broadcast carries 1 or
     * restored from the minimize extras. Subtitle status events and subtitle menu items are
     * ignored while it is false.
     */
    private boolean confSubtitleEnabled;
    /**
     * Local caption state: the status broadcast sets it, and a switch result of 0 flips it. It is
     * copied into the minimize intent and read back in initData.
     */
    private boolean subtitleEnabled;
    /**
     * Speaker volume tracked here on a 0..100 scale. It starts from CallSessionManager in initData
     * and moves in steps of 10 on the volume keys.
     */
    private int volumeLevel;
    /**
     * Intent sent to MinimizeService; its extras carry the elapsed time, titles and subtitle flags
     * that initMiniback and initData read back.
     */
    Intent minimizeIntent;
    /**
     * Menu currently shown by showMorePopup, or null; dismissPopup closes and clears it before a
     * new one is built and when the activity is destroyed.
     */
    private PopupMenu popupMenu;
    /**
     * Minutes chosen in the extension picker, mirrored into MeetingState.extendMinutes before
     * postponeConf is called.
     */
    private int extendMinutes;

    TextView tvName;
    TextView tvStatus;
    ImageView ivHangUp;
    ImageView ivAnswer;
    TextView tvSpeaker;
    TextView tvMute;
    TextView tvParticipants;
    TextView tvMore;
    TextView tvAdd;
    TextView tvSwitchVoice;
    LinearLayout callTool;
    ImageView bgIcon;
    RelativeLayout rlBack;
    RelativeLayout llDial;
    /**
     * Subtitle overlay; its own enabled flag tracks whether captions are showing on screen, which
     * differs from subtitleEnabled.
     */
    MeetingSubtitleView subtitleView;

    //mvp
    private ChairmanPresenter presenter3;
    /**
     * Selects the setData branch: 1 voice conference invite, 2 conference connected, 4 video
     * conference invite, 5 outgoing voice call, 6 point-to-point voice invite, 7 point-to-point
     * voice connected, 9 point-to-point video invite, 10 join by conference ID, 11 answer. Value 7
     * also changes how the mute button and the timer label behave.
     */
    private int callType;
    /**
     * Set from CallInfo's conference ID for conference invites. The hang-up handler only rejects a
     * conference when this is non-zero.
     */
    protected int confId;
    long rosterVersion = -1L;
    /**
     * The "conf_id" extra used when joining by ID; it is passed to the presenter and to the
     * participants screen.
     */
    String confIdText = "";
    String meetingId = "";
    /**
     * True for conference branches (2 and 10), false for point-to-point. Back press, the title
     * back button and the no-stream timeout use it to choose between ending the call and leaving
     * the conference.
     */
    private boolean isCallMode = false;
    private String lastMeetingId = "";
    /**
     * Set after a video conference invite is answered. onCallConnected then stops after
     * notifyReady and does not rerun setData.
     */
    private boolean joiningCall = false;
    /**
     * Set once a branch reaches a connected state. Before that, the volume keys silence the ring
     * tones instead of changing the speaker volume.
     */
    private boolean callEstablished = false;
    private boolean firstRun = true;
    /**
     * True when the screen was reopened from MinimizeService; initTitleBar then leaves the title
     * info visible.
     */
    private boolean isMiniback = false;
    /**
     * Gate for live-call work: member refresh, the phone ringing/idle handling and minimize on
     * back-to-desk all require it. It is set by showConfInfo, onCallConnected and updateView code
     * 14.
     */
    boolean callActive = false;
    /**
     * Counts how many times the first mute state has been captured; it keeps micTempMute from
     * being overwritten after the first capture.
     */
    private int muteInitCount = 0;
    /**
     * First mute state reported after auto-mute and audio readiness; delayedMuteSync reads it to
     * decide whether to unmute.
     */
    private boolean micTempMute = false;
    /**
     * Tracks onResume/onPause; a chairman-release failure message only shows while the screen is
     * in front.
     */
    private boolean isResumed = false;
    /**
     * Every action registered in initView and unregistered in onDestroy with this same array.
     * Actions with no case in onBroadcast, such as headset plug, device status change and offhook,
     * fall to the default branch and do nothing.
     */
    private String[] broadcastActions = {
            "action_headset_plug",
            "com.talnolin.cloundlink.call.devices.status.change",
            "com.talnolin.cloundlink.call.route.change",
            "com.talnolin.cloundlink.checkinresult",
            "com.talnolin.cloundlink.conf.confcallconnected",
            "com.talnolin.cloundlink.call.call_connected",
            "com.talnolin.cloundlink.evt_lock_screen_notification",
            "com.talnolin.cloundlink.nostreamduration",
            "com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL",
            "com.talnolin.cloundlink.backtodesk",
            "com.talnolin.cloundlink.mutesuccessandupdateui",
            "com.talnolin.cloundlink.need_update_mute_state",
            "com.talnolin.cloundlink.call_state_offhook",
            "com.talnolin.cloundlink.call_state_ringing",
            "com.talnolin.cloundlink.call_state_idle",
            "com.talnolin.cloundlink.conf.confbaseinfo",
            "com.talnolin.cloundlink.meeting_get_subject",
            "com.talnolin.cloundlink.conf.requestchairmanresult",
            "com.talnolin.cloundlink.has_handup_member",
            "com.talnolin.cloundlink.call.end",
            "com.talnolin.cloundlink.change_sc",
            "com.talnolin.cloundlink.evt_meeting_subtitle_switch",
            "com.talnolin.cloundlink.evt_meeting_subtitle_enable",
            "com.talnolin.cloundlink.evt_meeting_subtitle_status",
            "com.talnolin.cloundlink.conf.conf_call_failed",
            "meeting_destory"};
    /**
     * Set when a conference call fails, so a later "meeting_destory" broadcast does not finish the
     * screen under the error dialog; the dialog's button finishes it instead.
     */
    private boolean confFailed = false;
    /**
     * A single listener instance, so the unregister call in onDestroy matches the one registered
     * in initView.
     */
    BroadcastListener broadcastReceiver = (action, params) -> onBroadcast(action, params);
    /**
     * Seconds already elapsed before the screen was minimized, read from the "time" extra. Each
     * timer tick adds it, so the displayed time continues from where it stopped.
     */
    long startTimeOffset = 0L;
    /**
     * True when the next hand action should raise the hand. showMorePopup recomputes it from the
     * current member, and onRaiseHand passes it to the presenter.
     */
    private Boolean handUpState = Boolean.TRUE;
    /**
     * Created during activity construction, so it posts to the looper of the thread that builds
     * the activity.
     */
    private Handler handler = new Handler();

    /**
     * Posted from refreshMemberList when the stored audio preference already matches the server
     * mute state. With mute allowed, preference on and micTempMute false, it unmutes the member;
     * every other combination mutes. It then clears allowMute and, during a phone call, reapplies
     * the phone-call mute. Restored minimized screens skip all of this.
     */
    Runnable delayedMuteSync = new Runnable() {
        @Override
        public void run() {
            if (!InvitedPointCallActivity.this.getIntent().getBooleanExtra("isMiniback", false)) {
                Member member = ConferenceManager.getInstance().getCurrentMember();
                if (MeetingState.getInstance().isAllowMute()) {
                    boolean admuteState = EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_AUDIO");
                    if (!InvitedPointCallActivity.this.micTempMute && admuteState) {
                        ConferenceManager.getInstance().muteAttendee(member, false);
                    } else {
                        // 静音
                        ConferenceManager.getInstance().muteAttendee(member, true);
                    }
                } else {
                    ConferenceManager.getInstance().muteAttendee(member, true);
                }
                MeetingState.getInstance().setAllowMute(false);
                if (DeviceUtils.isInCall() && ConferenceManager.getInstance().getConference() != null) {
                    InvitedPointCallActivity.this.muteMobile(true);
                }
            }
        }
    };
    /**
     * Number of members with IN_CONF status, shown in brackets after the conference subject.
     */
    private int memberCount = 0;

    @Override
    @SuppressLint("SetTextI18n")
    public void onMembersUpdated(List<Member> members) {
        ThreadUtils.runOnUiThread(() -> refreshMemberList(members));
    }

    /**
     * Ignores updates until the call is active and the list is non-empty. The chairman flag is
     * cleared first and set again only if the self member is chairman, so afterwards it reflects
     * this user's role. Example: with three members, two IN_CONF, the name reads "Subject(2)".
     */
    private void refreshMemberList(List<Member> members) {
        if (!callActive) {
            return;
        }
        if (members == null) {
            return;
        }
        if (members.size() == 0) {
            return;
        }
        MeetingState.getInstance().setChairman(false);
        AppLogger.logTagged(TAG3, "refreshMemberList  memberList.size == " + members.size());

        this.memberList = members;
        memberCount = 0;
        for (Member member : members) {
            if (member.getStatus() == ConfConstant.ParticipantStatus.IN_CONF) {
                memberCount++;
            }
            if (member.isSelf()) {
                // Code 10 redraws the mic icon from the server's mute flag for this user.
                updateView(10, member.isMute(), "");

                MeetingState meetingState = MeetingState.getInstance();
                // Runs once per meeting state (selfInitialized) and only after audio is ready. If
                // a sync already happened or the stored preference differs from the server state,
                // the mute is forced through muteMobile or allowMute is cleared; otherwise
                // delayedMuteSync resolves it.
                if (!meetingState.selfInitialized && meetingState.audioReady) {
                    //判断本地的静音状态和拉进会议的静音状态是否一致。
                    boolean admuteState = EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_AUDIO");
                    if (meetingState.muteSynced || admuteState != member.isMute()) {
                        if (DeviceUtils.isInCall() && ConferenceManager.getInstance().getConference() != null) {
                            muteMobile(true);
                        } else {
                            meetingState.setAllowMute(false);
                        }
                    } else {
                        handler.post(delayedMuteSync);
                    }
                    meetingState.selfInitialized = true;
                }

                // During a phone call either branch passes true, so the grey disabled mic icon
                // stays while the phone call lasts.
                if (DeviceUtils.isInCall()) {
                    boolean admuteState = AddressUtils.mobileMuted;
                    if (!admuteState) {
                        updateView(200, !admuteState, "");
                    } else {
                        updateView(200, admuteState, "");
                    }
                }
                // Participants entry becomes visible only once this user appears in the list.
                tvParticipants.setVisibility(View.VISIBLE);
                rosterVersion = -1L;
                presenter3.notifyViewUpdate();

                if (member.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                    MeetingState.getInstance().setChairman(true);
                }
            }
        }
        // The title count is updated only when a subject is known; otherwise the name text is left
        // as it was.
        if (!TextUtils.isEmpty(ConferenceManager.getInstance().getSubject())) {
            tvName.setText(ConferenceManager.getInstance().getSubject() + "(" + memberCount + ")");
        }
    }

    /**
     * Invoked by BroadcastManager, possibly off the UI thread. View work is posted with
     * runOnUiThread, while plain flag updates happen directly. Each params cast assumes the
     * payload type that action is sent with.
     */
    private void onBroadcast(String action, Object params) {
        switch (action) {
            // Closes the screen only when it is on top and no failure dialog is waiting.
            case "meeting_destory":
                // 防止会议已经结束但是结束会议按钮没点击时 弹出提示框
                if (ActivityStackUtils.isTopActivity(InvitedPointCallActivity.class, App.getContext())
                        && !confFailed) {
                    finish();
                }
                break;
            // Decides whether this audio screen closes when a connection arrives. A CallInfo
            // always closes it. A conference closes it only when it is a video call. A call closes
            // it when getIsFocus is not 1, or when it is 1 and it is a video call. Null params or
            // an audio focus call leave it open.
            case "com.talnolin.cloundlink.conf.confcallconnected":
            case "com.talnolin.cloundlink.call.call_connected":
                if (params != null) {
                    if (params instanceof CallInfo) {
                        finish();
                    } else if (params instanceof TsdkConference) {
                        int bussinessType = ((TsdkConference) params).getCall().getCallInfo().getIsVideoCall();
                        if (bussinessType == 1) {
                            finish();
                        } else {
                            return;
                        }
                    } else if (params instanceof TsdkCall) {
                        int bussinessType = ((TsdkCall) params).getCallInfo().getIsFocus();
                        if (bussinessType == 1) {
                            int vidiocallvideo = ((TsdkCall) params).getCallInfo().getIsVideoCall();
                            if (vidiocallvideo == 1) {
                                finish();
                            } else {
                                return;
                            }
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case "com.talnolin.cloundlink.change_sc":
                runOnUiThread(() -> onDeviceStateChanged(params));
                break;
            case "com.talnolin.cloundlink.call.end":
                finish();
                break;
            case "com.talnolin.cloundlink.has_handup_member":
                if (params instanceof TsdkNotifyHandUpAttendee) {
                    runOnUiThread(() -> onHandUpNotify(params));
                }
                break;
            // Stops both ring tones when the lock-screen notification event arrives.
            case "com.talnolin.cloundlink.evt_lock_screen_notification":
                CallSessionManager.getInstance().stopPlayRingBackTone();
                CallSessionManager.getInstance().stopPlayRingingTone();
                AppLogger.logParams(TAG3, "onReceive()", "lock screen");
                break;
            // The phone starts ringing during a live conference; passing false makes muteMobile
            // read the prior mute state from the member, not from preferences.
            case "com.talnolin.cloundlink.call_state_ringing":
                if (callActive && ConferenceManager.getInstance().getConference() != null) {
                    muteMobile(false);
                }
                break;
            // Index 0 means success and marks this user as chairman; any other index is treated as
            // a failure code.
            case "com.talnolin.cloundlink.conf.requestchairmanresult":
                ConfIndexLabel label = (ConfIndexLabel) params;
                if (label.getIndex() != 0) {
                    notifyParticipantEvent(Constant.ParticipantEvent.REQUEST_CHAIRMAN_FAILED, label.getLabel(), label.getIndex());
                } else {
                    notifyParticipantEvent(Constant.ParticipantEvent.REQUEST_CHAIRMAN_SUCCESS, label.getLabel(), label.getIndex());
                    MeetingState.getInstance().setChairman(true);
                }
                break;
            case "com.talnolin.cloundlink.evt_meeting_subtitle_enable":
                int enable = (Integer) params;
                AppLogger.logTagged(TAG3, "ACTION_EVT_MEETING_SUBTITLE_ENABLE enable = " + enable);
                confSubtitleEnabled = enable == 1;
                break;
            // The phone call ended, so endMobileCall restores the speaker and the mic state saved
            // when it started.
            case "com.talnolin.cloundlink.call_state_idle":
                if (callActive && ConferenceManager.getInstance().getConference() != null) {
                    endMobileCall();
                }
                break;
            // Seconds without media. At 30 or more the call ends; below that a toast shows on each
            // multiple of 10. Example: 10 and 20 show a toast, 15 does nothing, 30 ends the call.
            case "com.talnolin.cloundlink.nostreamduration":
                int duration = (Integer) params;
                AppLogger.logValues("无码流--音頻：", duration, "CallID:" + callId);
                if (duration >= 30) {
                    runOnUiThread(() -> endCallNoStream());
                } else {
                    if (duration % 10 == 0) {
                        runOnUiThread(() -> showNoStreamTip());
                    }
                }
                break;
            // Ignored while the conference has no subtitles, and skipped when the status matches
            // the local state, so the overlay only refreshes on a real change.
            case "com.talnolin.cloundlink.evt_meeting_subtitle_status":
                if (!confSubtitleEnabled) {
                    return;
                }
                int status = (Integer) params;
                AppLogger.logTagged(TAG3, "ACTION_EVT_MEETING_SUBTITLE_STATUS status = " + status);
                boolean enable2 = status == 1;
                if (enable2 == subtitleEnabled) {
                    return;
                }
                subtitleEnabled = enable2;
                runOnUiThread(() -> refreshSubtitle());
                break;
            // Result 0 flips the local caption state; the overlay is refreshed for any result.
            case "com.talnolin.cloundlink.evt_meeting_subtitle_switch":
                int result = (Integer) params;
                AppLogger.logTagged(TAG3, "ACTION_EVT_MEETING_SUBTITLE_STATUS result = " + result);
                if (result == 0) {
                    subtitleEnabled = !subtitleEnabled;
                }
                runOnUiThread(() -> refreshSubtitle());
                break;
            // Minimizes only for an active call with the video flag set and no recording running.
            case "com.talnolin.cloundlink.backtodesk":
                if (callActive && MeetingState.getInstance().isVideoFlag() && !MeetingState.getInstance().isRecording()) {
                    minimizeCall();
                }
                break;
            case "com.talnolin.cloundlink.checkinresult":
                runOnUiThread(() -> showCheckInSuccess());
                break;
            // Stops both tones and sets confFailed before the dialog, so "meeting_destory" cannot
            // finish the screen under it.
            case "com.talnolin.cloundlink.conf.conf_call_failed":
                CallSessionManager.getInstance().stopPlayRingingTone();
                CallSessionManager.getInstance().stopPlayRingBackTone();
                confFailed = true;
                runOnUiThread(() -> showRequestError(params));
                break;
            // Pushes the local mic state to the server only when it differs from the member's
            // flag, which avoids a redundant mute request.
            case "com.talnolin.cloundlink.need_update_mute_state":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Member member = (Member) params;
                        if (MeetingState.getInstance().isMicMuted() != member.isMute()) {
                            ConferenceManager.getInstance().muteAttendee(member, MeetingState.getInstance().isMicMuted());
                        }
                    }
                });
                break;
            // Updates the title style, dialogs and the shared static netLevel. Levels of 3 or less
            // count as weak. Example: a level-2 report 40 s after the last toast shows a new one;
            // another 10 s later is skipped.
            case "com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL":
                int netLevel = (Integer) params;
                AppLogger.logValues("网络状态 监听", netLevel);
                if (titleBar != null) {
                    titleBar.updateTitleStyle(netLevel, false);
                }
                DialogUtils.updateNetLevel(netLevel);
                MeetingTitleBarController.netLevel = netLevel;
                // 离上次显示弱网已超过30秒
                if (System.currentTimeMillis() - lastWeakNetTime > 30000L && netLevel <= 3) {
                    lastWeakNetTime = System.currentTimeMillis();
                    runOnUiThread(() -> showWeakNet());
                }
                break;
            // Runs on the broadcast thread; onConfBaseInfo posts its view changes itself.
            case "com.talnolin.cloundlink.conf.confbaseinfo":
                onConfBaseInfo((TsdkOnEvtConfBaseInfoInd) params);
                break;
            // The first pinyin letter of the subject times ten sets the avatar image level.
            // Example: "a" has code 97, which gives level 970.
            case "com.talnolin.cloundlink.meeting_get_subject":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int levelDrawable = ContactNameUtils.toPinyin((String) params).toLowerCase().charAt(0) * 10;
                        InvitedPointCallActivity.this.bgIcon.setImageResource(R.drawable.profile_image_bg);
                        InvitedPointCallActivity.this.bgIcon.setImageLevel(levelDrawable);
                    }
                });
                break;
            case "com.talnolin.cloundlink.call.route.change":
                runOnUiThread(() -> onRouteChange(params));
                break;
            case "com.talnolin.cloundlink.mutesuccessandupdateui":
                runOnUiThread(() -> onMuteSuccess(params));
                break;
            default:
                break;
        }
    }

    private void showRequestError(Object params) {
        showErrorDialog((Integer) params);
    }

    private void onMuteSuccess(Object params) {
        onHowlMute((Boolean) params);
    }

    private void refreshSubtitle() {
        MeetingSubtitleView subtitleView = this.subtitleView;
        if (subtitleView != null) {
            subtitleView.setSubtitleEnable(subtitleEnabled);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onConfBaseInfo(TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd) {
        if (tsdkOnEvtConfBaseInfoInd == null) {
            AppLogger.logWithLocation("tsdkOnEvtConfBaseInfoInd is null");
            return;
        }
        if (tsdkOnEvtConfBaseInfoInd.param == null) {
            AppLogger.logWithLocation("tsdkOnEvtConfBaseInfoInd.param is null");
            return;
        }
        if (tsdkOnEvtConfBaseInfoInd.param.confBaseInfo == null) {
            AppLogger.logWithLocation("tsdkOnEvtConfBaseInfoInd.param.confBaseInfo is null");
            return;
        }

        String minute = "ID: " + CommonUtils2.formatDisplayText(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getAccessNumber());

        if (tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestPwd() != null && !TextUtils.isEmpty(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestPwd())) {
            MeetingState.getInstance().setGuestPassword(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestPwd());
        }
        CommonUtils2.runOnMainThread(() -> showConfInfo(minute, tsdkOnEvtConfBaseInfoInd));
    }

    /**
     * callActive turns true only when a title bar exists, so refreshMemberList stays idle until
     * then. The call tools are shown either way.
     */
    private void showConfInfo(String minute, TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd) {
        if (titleBar != null) {
            titleBar.setTitleInfoVisibility(View.VISIBLE);
            titleBar.setMinutes(minute);
            titleBar.setMeetingName(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getSubject());
            tvName.setText(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getSubject() + "(" + memberCount + ")");
            MeetingState.getInstance().setNotAutoStart(true);
            callActive = true;
        }
        callTool.setVisibility(View.VISIBLE);
    }

    /**
     * Left-pads 0 to 9 with a zero, so 5 gives "05", 12 gives "12", and a negative such as -3
     * stays "-3".
     */
    public static String formatTwoDigits(int value) {
        if (value < 0 || value >= 10) {
            return value + "";
        } else {
            return "0" + value;
        }
    }

    /**
     * Any route other than loudspeaker or Bluetooth shows the listen icon. setBounds is required
     * because setCompoundDrawables draws with the drawable's existing bounds.
     */
    public void updateAudioRoute(TsdkMobileAuidoRoute audioRoute) {
        Drawable drawable;
        if (audioRoute == TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER) {  //扬声器
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_speaker);
            tvSpeaker.setText(getResources().getString(R.string.cloudLink_meeting_speaker));
        } else if (audioRoute == TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH) { //蓝牙
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_baseline_bluetooth_connected_24);
            tvSpeaker.setText(getResources().getString(R.string.cloudLink_bluetooth));
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_hearing_24);
            tvSpeaker.setText(getResources().getString(R.string.cloudLink_listen));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSpeaker.setCompoundDrawables(null, drawable, null, null);
        tvSpeaker.postInvalidate();
    }

    /**
     * The user preference and the loudspeaker flag are recorded only when the route manager
     * accepts the route.
     */
    private void switchAudioRoute(TsdkMobileAuidoRoute audioRoute) {
        if (AudioRouteManager2.Companion.getInstance().setAudioRoute(audioRoute)) {
            AudioRouteManager2.Companion.getInstance().setUserSettingAudioRoute(audioRoute);
            AudioRouteManager2.Companion.getInstance().setLoudspeakerOn(true);
        }
    }

    @Override
    public void updateView(int what, boolean isShow, Object data) {
        AppLogger.logTagged("updateView", "what=" + what + ",isShow=" + isShow);
        runOnUiThread(() -> applyView(what, isShow, data));
    }

    /**
     * Codes: 10 and 13 redraw the mic icon; 200 shows a grey mic and disables mute and speaker
     * during a phone call; 201 re-enables them; 12 handles a connection; 14 switches to a
     * connected point-to-point call; 15 records the call ID. Other codes do nothing.
     */
    private void applyView(int what, boolean isShow, Object data) {
        Drawable audio;
        switch (what) {
            // 静音状态刷新
            case 10:
            case 13:
                AppLogger.logTagged("updateView", "what=" + what + ",isShow=" + isShow);

                if (!isShow) {
                    audio = getResources().getDrawable(R.drawable.ic_mic);
                } else {
                    audio = getResources().getDrawable(R.drawable.ic_mic_close);
                }

                audio.setBounds(0, 0, audio.getMinimumWidth(), audio.getMinimumHeight());
                tvMute.setCompoundDrawables(null, audio, null, null);
                MeetingState meetingState = MeetingState.getInstance();

                //是否是一开始的状态—— 同步会议开静音状态和本地
                if (muteInitCount == 0 && meetingState.autoMuteOn && meetingState.audioReady) {
                    micTempMute = isShow;
                    muteInitCount++;
                }
                break;
            case 200: // 手机来电时禁用静音功能
                if (!isShow) {
                    audio = getResources().getDrawable(R.drawable.ic_mic);
                } else {
                    audio = getResources().getDrawable(R.drawable.ic_mic_close_gray);
                }
                audio.setBounds(0, 0, audio.getMinimumWidth(), audio.getMinimumHeight());
                tvMute.setCompoundDrawables(null, audio, null, null);
                tvMute.setEnabled(false);
                tvSpeaker.setEnabled(false);
                break;
            case 201: // 手机通话结束后启用静音功能
                if (!isShow) {
                    audio = getResources().getDrawable(R.drawable.ic_mic);
                } else {
                    audio = getResources().getDrawable(R.drawable.ic_mic_close);
                }
                audio.setBounds(0, 0, audio.getMinimumWidth(), audio.getMinimumHeight());
                tvMute.setCompoundDrawables(null, audio, null, null);
                tvMute.setEnabled(true);
                tvSpeaker.setEnabled(true);
                break;
            case 12:
                onCallConnected(data);
                break;
            case 14:
                callActive = true;
                callType = 7;
                // Code 14 carries the CallInfo for the connected call; setData with callType 7
                // needs it to read the call ID.
                callInfo = (CallInfo) data;
                setData();
                break;
            case 15:
                callInfo = (CallInfo) data;
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "CALL_VOICE_GOING callID", AppLogger.maskSecret("" + callId));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the display name, or the peer number when the name is empty, to set the avatar level.
     * With a null CallInfo only a log line is written.
     */
    private void showCallerInfo(CallInfo info) {
        String disName;
        if (info != null) {
            if (TextUtils.isEmpty(info.getPeerDisplayName())) {
                disName = info.getPeerNumber();
            } else {
                disName = info.getPeerDisplayName();
            }

            AppLogger.logParams("callComing", "来电", "disName=" + AppLogger.maskSecret(disName));
            if (!TextUtils.isEmpty(disName)) {
                int levelDrawable = ContactNameUtils.toPinyin(disName).toLowerCase().charAt(0) * 10;
                bgIcon.setImageResource(R.drawable.profile_image_bg);
                bgIcon.setImageLevel(levelDrawable);
            }
        } else {
            AppLogger.logParams("callComing", "来电", "callInfo= null");
        }
    }

    /**
     * Lays out the screen for callType. Invite branches start the ring tone and show the answer
     * and hang-up buttons. Connected branches show the call tools and may start the timer. An
     * unknown type, including the -1 default, changes nothing.
     */
    private void setData() {
        Log.d(TAG3, "setData: " + callType);
        switch (callType) {
            case 1: //语音会议来电
                startRingingTone();
                callInfo = (CallInfo) getIntent().getSerializableExtra("call_info");
                ivHangUp.setVisibility(View.VISIBLE);
                ivAnswer.setVisibility(View.VISIBLE);
                callTool.setVisibility(View.GONE);
                tvName.setText(TextUtils.isEmpty(callInfo.getPeerDisplayName()) ? callInfo.getPeerNumber()
                        : CommonUtils2.formatDisplayText(callInfo.getPeerDisplayName()));
                tvStatus.setText(R.string.cloudLink_meeting_wantToCallMeeting);
                // A conference ID makes confId non-zero, so hang-up also rejects the conference,
                // and the presenter learns the meeting ID.
                if (callInfo.getConfID() != null && !callInfo.getConfID().equals("")) {
                    presenter3.setMeetingId(callInfo.getConfID());
                    confId = Integer.parseInt(callInfo.getConfID());
                }
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "语音会议来电通知 callID", AppLogger.maskSecret("" + callId));
                showCallerInfo(callInfo);
                break;
            case 2: // 会议已接通
                callEstablished = true;
                isCallMode = true;
                meetingId = getIntent().getStringExtra("id");
                ivHangUp.setVisibility(View.INVISIBLE);
                callTool.setVisibility(View.VISIBLE);
                // A NullPointerException from a missing "id" extra or a title bar that was never
                // built is caught and logged, and the rest of the branch continues.
                try {
                    if (meetingId.contains("*")) {
                        titleBar.setMinutes("ID: " + CommonUtils2.formatDisplayText(meetingId.split("\\*")[0]));
                    } else {
                        titleBar.setMinutes("ID: " + CommonUtils2.formatDisplayText(meetingId));
                    }
                } catch (NullPointerException e) {
                    AppLogger.logError("HWCloudLink", "callInfo = null");
                }
                ivAnswer.setVisibility(View.INVISIBLE);
                break;
            case 4: { // 视频会议来电
                startRingingTone();
                ivHangUp.setVisibility(View.VISIBLE);
                ivAnswer.setVisibility(View.VISIBLE);
                callTool.setVisibility(View.GONE);
                ivAnswer.setImageResource(R.mipmap.green_video);
                tvSwitchVoice.setVisibility(View.VISIBLE);
                // Unlike case 1, this branch sets confId but not the presenter's meeting ID.
                CallInfo info = callInfo = (CallInfo) getIntent().getSerializableExtra("call_info");
                tvName.setText(TextUtils.isEmpty(info.getPeerDisplayName()) ? callInfo.getPeerNumber()
                        : CommonUtils2.formatDisplayText(callInfo.getPeerDisplayName()));
                tvStatus.setText(R.string.cloudLink_meeting_wantToVideoMeeting);
                if (callInfo.getConfID() != null && !callInfo.getConfID().equals("")) {
                    confId = Integer.parseInt(callInfo.getConfID());
                }
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "视频会议来电通知 callID", AppLogger.maskSecret("" + callId));
                showCallerInfo(callInfo);
                break;
            }
            // Starts the outgoing call at once; the called name falls back to the dialled number
            // when the "called_name" extra is empty.
            case 5: { // 语音呼叫
                String calledName = TextUtils.isEmpty(getIntent().getStringExtra("called_name"))
                        ? getIntent().getStringExtra("voice_call_num") : getIntent().getStringExtra("called_name");
                CallSessionManager.getInstance().startCall(getIntent().getStringExtra("voice_call_num"), false, calledName);
                tvParticipants.setVisibility(View.GONE);
                tvName.setText(TextUtils.isEmpty(getIntent().getStringExtra("called_name"))
                        ? getIntent().getStringExtra("voice_call_num") : getIntent().getStringExtra("called_name"));
                tvStatus.setText(R.string.cloudLink_meeting_calling);
                break;
            }
            case 6: { // 点对点语音呼入来电
                startRingingTone();
                callTool.setVisibility(View.GONE);
                ivAnswer.setVisibility(View.VISIBLE);
                ivHangUp.setVisibility(View.VISIBLE);
                CallInfo info = callInfo = (CallInfo) getIntent().getSerializableExtra("call_info");
                tvName.setText(TextUtils.isEmpty(info.getPeerDisplayName()) ? callInfo.getPeerNumber()
                        : callInfo.getPeerDisplayName());
                tvStatus.setText(R.string.cloudLink_meeting_wantToCall);
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "点对点语音被叫 callID", AppLogger.maskSecret("" + callId));
                showCallerInfo(callInfo);
                break;
            }
            // Reached from updateView code 14 after callInfo has been set, since the call ID is
            // read from it here.
            case 7: // 点对点语音已连接
                callEstablished = true;
                isCallMode = false;
                updateView(13, false, "");
                tvParticipants.setVisibility(View.GONE);
                callTool.setVisibility(View.VISIBLE);
                ivHangUp.setVisibility(View.INVISIBLE);
                ivAnswer.setVisibility(View.INVISIBLE);
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "点对点语音已连接 callID", AppLogger.maskSecret("" + callId));
                startTimer();
                break;
            case 9: { // 点对点视频呼入来电
                startRingingTone();
                Log.d(TAG3, "setData: 点对点视频被叫");
                CallInfo info = callInfo = (CallInfo) getIntent().getSerializableExtra("call_info");
                tvName.setText(TextUtils.isEmpty(info.getPeerDisplayName()) ? callInfo.getPeerNumber()
                        : callInfo.getPeerDisplayName());
                tvStatus.setText(R.string.cloudLink_meeting_wantToVideo);
                ivHangUp.setVisibility(View.VISIBLE);
                ivAnswer.setVisibility(View.VISIBLE);
                callTool.setVisibility(View.GONE);
                tvSwitchVoice.setVisibility(View.VISIBLE);
                ivAnswer.setImageResource(R.drawable.video_accept);
                callId = callInfo.getCallID();
                AppLogger.logParams("音频", "点对点视频被叫 callID", AppLogger.maskSecret("" + callId));
                showCallerInfo(callInfo);
                break;
            }
            // initTitleBar has to run first because the ID is written into the title bar. Only the
            // part before '*' is shown: "123456*789" shows as "ID: 123456". The conf_id extra is
            // used when no id extra exists.
            case 10: // 会议id加入会议
                callEstablished = true;
                isCallMode = true;
                confIdText = getIntent().getStringExtra("conf_id");
                meetingId = getIntent().getStringExtra("id");
                initTitleBar();
                ivHangUp.setVisibility(View.INVISIBLE);
                callTool.setVisibility(View.VISIBLE);
                ivAnswer.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(meetingId)) {
                    if (meetingId.contains("*")) {
                        titleBar.setMinutes("ID: " + CommonUtils2.formatDisplayText(meetingId.split("\\*")[0]));
                    } else {
                        titleBar.setMinutes("ID: " + CommonUtils2.formatDisplayText(meetingId));
                    }
                } else if (!TextUtils.isEmpty(confIdText)) {
                    titleBar.setMinutes("ID: " + CommonUtils2.formatDisplayText(confIdText));
                }
                presenter3.setMeetingId(confIdText);
                startTimer();
                break;
            // Answers the current call as audio using the stored callId; callInfo must already be
            // set for the name.
            case 11:
                CallSessionManager.getInstance().answerCall(callId, false);
                ToastUtils.show(getString(R.string.cloudLink_meeting_joinSuccess));
                tvName.setText(TextUtils.isEmpty(callInfo.getPeerDisplayName()) ? callInfo.getPeerNumber()
                        : callInfo.getPeerDisplayName());
                break;
            default:
                break;
        }
    }

    /**
     * Toasts only when another participant raises a hand; this user's own hand-up changes are
     * ignored.
     */
    private void onHandUpNotify(Object data) {
        TsdkNotifyHandUpAttendee attendee = (TsdkNotifyHandUpAttendee) data;
        if (attendee.getStatusInfo().getIsSelf() != 1 && attendee.getStatusInfo().getIsHandup() == 1) {
            ToastUtils.show(attendee.getBaseInfo().getDisplayName() + getString(R.string.cloudLink_meeting_raiseHanding));
        }
    }

    private void onDeviceStateChanged(Object data) {
        if (data instanceof TsdkOnEvtDeviceStateNotify.Param) {
            presenter3.onDeviceStateNotify((TsdkOnEvtDeviceStateNotify.Param) data);
        }
    }

    private void onRouteChange(Object data) {
        AppLogger.logDebugTagged(TAG3, "ACTION_CALL_ROUTE_CHANGE" + data);
        updateAudioRoute(AudioRouteManager2.Companion.getInstance().getRouteFromCallState());
    }

    /**
     * With a mute notice and the automatic mute setting on (true when unset), it shows the muted
     * mic and records the mute in both state holders. With the setting off, nothing happens. A
     * false notice only shows the other toast.
     */
    private void onHowlMute(boolean muted) {
        if (muted) {
            if (EncryptedSPTool.getBooleanOrDefault("howl_auto_mute", true)) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_mic_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMute.setCompoundDrawables(null, drawable, null, null);
                MeetingState.getInstance().micMuted = true;
                AudioState.getInstance().setMuted(true);
                ToastUtils.show(getString(R.string.cloudLink_mine_howlautomutetoast));
            }
        } else {
            ToastUtils.show(getString(R.string.cloudLink_mine_howlautomutetoastna));
        }
    }

    /**
     * Always shows the dial pad entry and notifies readiness. After a video conference answer
     * (joiningCall) it stops there. Otherwise it moves to the conference-connected branch, taking
     * the meeting ID from the call's conference ID or the conference handle, and starts the timer.
     */
    private void onCallConnected(Object data) {
        llDial.setVisibility(View.VISIBLE);
        callActive = true;
        notifyReady();
        if (joiningCall) {
            return;
        }
        if (data instanceof TsdkCall) {
            TsdkCall tsdkCall = (TsdkCall) data;
            callType = 2;
            presenter3.setMeetingId(String.valueOf(tsdkCall.getCallInfo().getConfId()));
        } else if (data instanceof TsdkConference) {
            TsdkConference tsdkConference = (TsdkConference) data;
            callType = 2;
            presenter3.setMeetingId(String.valueOf(tsdkConference.getHandle()));
        }
        startTimer();
        setData();
    }

    private void showToastRes(int messageRes) {
        ToastUtils.show(getString(messageRes));
    }

    /**
     * The chairman flag and the stored "meeting_chairman" value are kept in step with each request
     * or release result.
     */
    private void onParticipantStateChanged(Constant.ParticipantEvent event, int errorCode) {
        switch (event) {
            case RELEASE_CHAIRMAN_FAILED:
                if (isResumed) {
                    showMessage(R.string.cloudLink_meeting_releaseChairmanFailed);
                    MeetingState.getInstance().setChairman(true);
                }
                break;
            case RELEASE_CHAIRMAN_SUCCESS:
                MeetingState.getInstance().setChairman(false);
                EncryptedSPTool.putString("meeting_chairman", "");
                break;
            case REQUEST_CHAIRMAN_FAILED:
                MeetingState.getInstance().setChairman(false);
                EncryptedSPTool.putString("meeting_chairman", "");
                // Code 67109017 opens the password prompt, but only while a chairman request
                // started here is pending. Codes 67109022 and 67109023 have their own messages.
                // Any other code shows a generic message only while a request is pending.
                if (errorCode == 67109017 && MeetingState.getInstance().applyingChairman) {
                    showChairmanPwdDialog();
                } else if (errorCode == 67109022) {
                    showMessage(R.string.cloudLink_meeting_requestChairmanFailed);
                } else if (errorCode == 67109023) {
                    showMessage(R.string.cloudLink_meeting_requestChairmanPasswordFailed);
                } else if (MeetingState.getInstance().applyingChairman) {
                    showMessage(R.string.cloudLink_meeting_releaseChairmanFailedPsw);
                }
                break;
            case REQUEST_CHAIRMAN_SUCCESS: {
                MeetingState.getInstance().setChairman(true);
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                showToast(getString(R.string.cloudLink_meeting_requestChairmanSuccess));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The three codes each map to a message; any other code shows an empty message. Confirming the
     * dialog finishes the screen.
     */
    private void showErrorDialog(int errorCode) {
        String name;
        switch (errorCode) {
            case 67109106: //证书失败
                name = getString(R.string.cloudLink_conf_certificate_failed);
                break;
            case 67109107:
                name = getString(R.string.cloudLink_conf_bfcp_failed);
                break;
            case 67109108:
                name = getString(R.string.cloudLink_conf_control_failed);
                break;
            default:
                name = "";
                break;
        }
        DialogUtils.showSingleButtonDialog(this, name, getString(R.string.cloudLink_sure), new CustomAlertDialog.YesClickListener() {
            @Override
            public void onClick() {
                InvitedPointCallActivity.this.finish();
            }
        });
    }

    /**
     * Presenter callback; the int payload is handed on as the error code on the UI thread.
     */
    @Override
    public void notifyParticipantEvent(Constant.ParticipantEvent event, String eventName, int data) {
        runOnUiThread(() -> onParticipantStateChanged(event, data));
    }

    /**
     * Returns early while a prompt is already showing, so at most one password dialog is open.
     */
    private void showChairmanPwdDialog() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return;
        }
        passwordDialog = new CustomAlertDialog(this);
        passwordDialog.setMessage(getString(R.string.cloudLink_meeting_chairmanpwd), Gravity.START);
        passwordDialog.setEditable(true, getString(R.string.cloudLink_login_inputPwd));
        passwordDialog.setYesButton(getString(R.string.cloudLink_sure), null, () -> onPasswordConfirmed());
        passwordDialog.setNoButton(getString(R.string.cloudLink_cancel), null, () -> onPasswordCancel());
        passwordDialog.show();
    }

    /**
     * An empty entry is sent as "1" instead of an empty string.
     */
    private void onPasswordConfirmed() {
        presenter3.requestChairman(TextUtils.isEmpty(passwordDialog.getInputText()) ? "1" : passwordDialog.getInputText());
        passwordDialog.dismiss();
    }

    private void onPasswordCancel() {
        passwordDialog.dismiss();
    }

    /**
     * The action is chosen by comparing the tapped row's label with the "enable" string, so the
     * label built in buildMenuItems decides whether captions show or hide.
     */
    private void onSubtitleCaption(View view) {
        if (view instanceof SuperTextView) {
            String viewName = ((SuperTextView) view).getLeftString();
            if (viewName.equals(getString(R.string.cloudLink_meeting_enable_participant_caption))) {
                subtitleView.show();
            } else {
                subtitleView.dismiss();
            }
            EncryptedSPTool.putBoolean("App_isFirstPlaceSubtitle", false);
        }
    }

    /**
     * Sends the current caption state to the presenter and clears the first-subtitle hint flag.
     */
    private void onSubtitleToggle(View view) {
        presenter3.setCaption(subtitleEnabled);
        EncryptedSPTool.putBoolean("App_isFirstSubtitle", false);
    }

    /**
     * Appends titles to the caller's list and returns listeners in the same order. PopupMenu pairs
     * them by position, so every add to one list needs a matching add to the other.
     */
    private List<View.OnClickListener> buildMenuItems(List<String> titles) {
        List<View.OnClickListener> clicks = new ArrayList<>();
        if (confSubtitleEnabled) {
            titles.add(getString(subtitleView.isSubtitleEnabled() ? R.string.cloudLink_meeting_disable_participant_caption : R.string.cloudLink_meeting_enable_participant_caption));
            clicks.add(v -> onSubtitleCaption(v));
        }
        if (confSubtitleEnabled && MeetingState.getInstance().isLocked()) {
            titles.add(getString(subtitleEnabled ? R.string.cloudLink_meeting_disable_caption : R.string.cloudLink_meeting_enable_caption));
            clicks.add(v -> onSubtitleToggle(v));
        }
        return clicks;
    }

    private void onExtendClick(View view) {
        showTimePicker();
    }

    private void onInviteClick(View view) {
        openParticipants(true);
    }

    /**
     * When MeetingState.isLocked() is true, the menu offers subtitle rows, chairman release, lock
     * or unlock, extension (only with a meeting password) and invitation. Otherwise it offers
     * subtitle rows, raise or cancel hand and chairman request. That second menu is not shown when
     * no current member exists.
     */
    private void showMorePopup() {
        dismissPopup();
        if (MeetingState.getInstance().isLocked()) {
            List<String> titles = new ArrayList<>();
            List<View.OnClickListener> clicks = buildMenuItems(titles);
            titles.add(getString(R.string.cloudLink_meeting_releaseChairman));
            clicks.add(v -> onReleaseChairman(v));
            titles.add(MeetingState.getInstance().isWatchingFlag() ? getResources().getString(R.string.cloudLink_meeting_unlock) : getResources().getString(R.string.cloudLink_meeting_lock));
            clicks.add(v -> onLockClick(v));
            if (!TextUtils.isEmpty(MeetingState.getInstance().getMeetingPassword())) {
                titles.add(getString(R.string.cloudLink_meeting_extendConf));
                clicks.add(v -> onExtendClick(v));
            }
            titles.add(getString(R.string.cloudLink_meeting_invitation));
            clicks.add(v -> onInviteClick(v));
            popupMenu = new PopupMenu(this, titles, subtitleEnabled, clicks.toArray(new View.OnClickListener[0]));
            popupMenu.show();
        } else {
            List<String> raiseHandText = new ArrayList<>();
            List<View.OnClickListener> clicks = buildMenuItems(raiseHandText);
            Member member = ConferenceManager.getInstance().getCurrentMember();
            if (member == null) {
                return;
            }
            // With isVmr3, either a raised hand or a talk request counts as already raised, so the
            // menu offers to cancel.
            boolean priority = CommonUtils2.isVmr3();
            if (priority) {
                handUpState = !(member.isHandUp() || member.isReqTalk());
            } else {
                handUpState = !member.isHandUp();
            }
            if (handUpState) {
                raiseHandText.add(getString(R.string.cloudLink_meeting_raiseHand));
            } else {
                raiseHandText.add(getString(R.string.cloudLink_meeting_cancelHandup));
            }

            clicks.add(v -> onRaiseHand(v));
            raiseHandText.add(getString(R.string.cloudLink_meeting_applicationChairman));
            clicks.add(v -> onApplyChairman(v));
            popupMenu = new PopupMenu(this, raiseHandText, subtitleEnabled, clicks.toArray(new View.OnClickListener[0]));
            popupMenu.show();
        }
    }

    /**
     * Acts only while hand-up is disabled. The stored access number and conference ID are joined
     * and compared with the saved ID: without isVmr3 a match sends the saved chairman password;
     * with isVmr3 a match sends the meeting ID. Otherwise an empty password is sent.
     */
    private void onApplyChairman(View view) {
        if (!MeetingState.getInstance().isHandUpEnabled()) {
            MeetingState.getInstance().applyingChairman = true;
            String meetingId = EncryptedSPTool.getStringValue("vmr_acceddnumber") +
                    EncryptedSPTool.getStringValue("vmr_conf_id");
            if (!CommonUtils2.isVmr3() && !TextUtils.isEmpty(meetingId) && meetingId.equals(EncryptedSPTool.getStringValue("is_vmr_2.0_id"))) {
                presenter3.requestChairman(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
            } else if (CommonUtils2.isVmr3() && meetingId.equals(EncryptedSPTool.getStringValue("is_vmr_3.0_id"))) {
                presenter3.requestChairman(MeetingState.getInstance().getMeetingId());
            } else {
                presenter3.requestChairman("");
            }
        }
    }

    private void onReleaseChairman(View view) {
        presenter3.releaseChairman();
    }

    private void onLockClick(View view) {
        presenter3.toggleLock();
    }

    /**
     * Ignored while hand-up is disabled; handUpState from the last menu build sets the direction.
     */
    private void onRaiseHand(View view) {
        if (MeetingState.getInstance().isHandUpEnabled()) {
            presenter3.raiseHand(handUpState);
        }
    }

    /**
     * Clears the reference even when the menu is already hidden, so a stale menu is never reused.
     */
    private void dismissPopup() {
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
            popupMenu = null;
        }
    }

    @Override
    public void showTimePicker() {
        List<Integer> hourOptions = new TimeOptions().getQuarterHourOffsets();
        com.bigkoo.pickerview.f.b timeSelectorView = new com.bigkoo.pickerview.b.a(this,
                (int option1, int option2, int option3, View view) -> onTimeSelected(hourOptions, option1, option2, option3, view)
        ).i(" " + getString(R.string.cloudLink_min), "", "")
                .b(false).f(getResources().getString(R.string.cloudLink_meeting_selectConfAddTime))
                .k(getString(R.string.cloudLink_sure))
                .l(getResources().getColor(R.color.saveButtonBackground))
                .e(getResources().getColor(R.color.contact_text))
                .h(5).c(true).a();

        timeSelectorView.A(hourOptions);
        timeSelectorView.u();
    }

    /**
     * Rejects a choice where both checked values are zero. Otherwise it stores the offset at the
     * first column's index and asks ConferenceManager to postpone the conference by that many
     * minutes.
     */
    private void onTimeSelected(List<Integer> hourOptions, int option1, int option2, int option3, View view) {
        if (TimeOptions.getHours().get(option1) == 0 && hourOptions.get(option2) == 0) {
            showMessage(R.string.cloudLink_meeting_extendConfTimeErr);
            return;
        }
        extendMinutes = hourOptions.get(option1);
        MeetingState.getInstance().extendMinutes = extendMinutes;
        ConferenceManager.getInstance().postponeConf(extendMinutes);
    }

    @Override
    public void showToast(String message) {
        runOnUiThread(() -> ToastUtils.show(message));
    }

    @Override
    public void showMessage(int messageRes) {
        UiUtils.runOnMainThread(() -> showToastRes(messageRes));
    }

    /**
     * Opens the full-text view for a non-blank name; tapping the name in onClick leads here.
     */
    public void openAllText(String topicName) {
        if (!CommonUtils2.isBlank(topicName)) {
            Intent intent = new Intent(this, WatchAllTextActivityV2.class);
            intent.putExtra("all_text", topicName);
            startActivityForResult(intent, 222);
        }
    }

    private void showCheckInSuccess() {
        ToastUtils.show(getResources().getString(R.string.cloudLink_meeting_confCheckInSuccess));
    }

    private void showWeakNet() {
        ToastUtils.show(getResources().getString(R.string.cloudLink_net_work_weak));
    }

    /**
     * Sets the no-stream flag before ending, then ends the point-to-point call or leaves the
     * conference according to isCallMode.
     */
    private void endCallNoStream() {
        if (!isCallMode) {
            EncryptedSPTool.putBoolean(Constant.isNoSteamDuration, true);
            CallSessionManager.getInstance().endCall(callId);
        } else {
            EncryptedSPTool.putBoolean(Constant.isNoSteamDuration, true);
            presenter3.leaveConference();
        }
    }

    private void showNoStreamTip() {
        ToastUtils.show(getResources().getString(R.string.cloudLink_no_stream_duration_time));
    }

    @SuppressLint("NewApi")
    private void minimizeCall() {
        //检测弹窗权限
        if (Settings.canDrawOverlays(this)) {
            AppLogger.logUserAction("点击最小化");

            minimizeIntent = new Intent(this, MinimizeService.class);
            minimizeIntent.putExtra("type", "voice_call");
            minimizeIntent.putExtra("isConf", true);
            String seconds = secondText;
            long totalTime = seconds == null ? 0L : Long.parseLong(seconds);
            String minutes = minuteText;
            totalTime += minutes == null ? 0L : Long.parseLong(minutes) * 60L;
            String hours = hourText;
            totalTime += hours != null ? Long.parseLong(hours) * 3600L : 0L;

            minimizeIntent.putExtra("time", totalTime);
            minimizeIntent.putExtra("tvConfId", titleBar.getMeetingId());
            minimizeIntent.putExtra("tvConfName", titleBar.getMeetingName());
            minimizeIntent.putExtra("tvName", tvName.getText().toString());

            // 字幕相关
            minimizeIntent.putExtra("isSubtitleEnable", subtitleEnabled);
            minimizeIntent.putExtra("isConfSubtitleEnable", confSubtitleEnabled);
            minimizeIntent.putExtra("isSubtitleShowing", subtitleView.isSubtitleEnabled());

            startService(minimizeIntent);
            //最小化
            finish();
        } else {
            showFloatPermissionDialog();
        }
    }

    /**
     * Runs 200 ms after initView. For a restored screen it rebuilds the title, time offset, avatar
     * and names, replays a code 12 connection with the current conference, and reapplies the
     * phone-call mute icon. In every case an existing conference gets a STATE_UPDATE event so
     * listeners refresh.
     */
    private void initMiniback() {
        if (isMiniback = getIntent().getBooleanExtra("isMiniback", false)) {
            initTitleBar();
            callTool.setVisibility(View.VISIBLE);
            startTimeOffset = getIntent().getLongExtra("time", 0L);
            titleBar.setMeetingName(getIntent().getStringExtra("tvConfName"));

            int levelDrawable = ContactNameUtils.toPinyin(getIntent().getStringExtra("tvConfName")).toLowerCase().charAt(0) * 10;
            bgIcon.setImageResource(R.drawable.profile_image_bg);
            bgIcon.setImageLevel(levelDrawable);

            titleBar.setMinutes(getIntent().getStringExtra("tvConfId"));
            tvName.setText(getIntent().getStringExtra("tvName"));
            updateView(12, false, ConferenceManager.getInstance().getConference());
            if (DeviceUtils.isInCall()) {
                boolean admuteState = AddressUtils.mobileMuted;
                if (!admuteState) {
                    updateView(200, !admuteState, "");
                } else {
                    updateView(200, admuteState, "");
                }
            }
        }
        TsdkConference tsdkConference = ConferenceManager.getInstance().getConference();
        if (tsdkConference != null) {
            String confId = "" + tsdkConference.getHandle();
            ConferenceManager.getInstance().getListener().onConfEvent(ConfConstant.CONF_EVENT.STATE_UPDATE, confId);
        }
    }

    /**
     * Each call builds a new title controller under rlBack. Title info stays hidden until
     * conference info arrives, unless the screen is restored from minimize. Back ends a
     * point-to-point call or opens the leave menu for a conference.
     */
    private void initTitleBar() {
        titleBar = new MeetingTitleBarController(this);
        titleBar.attachToParent(rlBack);
        if (!isMiniback) {
            titleBar.setTitleInfoVisibility(View.GONE);
        }
        titleBar.updateTitleStyle(MeetingTitleBarController.netLevel, true);
        titleBar.setTitleClickListener(new MeetingTitleView.TitleListener() {
            private void onCopyClick(View view) {
                InvitedPointCallActivity.this.presenter3.copyMeetingInfo();
            }

            @Override
            public void onBackClick() {
                if (!InvitedPointCallActivity.this.isCallMode) {
                    CallSessionManager.getInstance().endCall(InvitedPointCallActivity.this.callId);
                } else {
                    InvitedPointCallActivity.this.presenter3.showLeaveMenu();
                }
            }

            @Override
            public void onMinimizeClick() {
                InvitedPointCallActivity.this.minimizeCall();
            }

            @Override
            public void onTitleClick() {
                MeetingTitleInfoBean infoBean = new MeetingTitleInfoBean();
                infoBean.setSubject(ConferenceManager.getInstance().getSubject());
                infoBean.setAccessNumber(MeetingState.getInstance().getAccessNumber());
                infoBean.setTimeRange(DateTimeUtils.formatMeetingTime(MeetingState.getInstance().getStartTime(), MeetingState.getInstance().getEndTime()));
                infoBean.setGuestPwd(MeetingState.getInstance().getGuestPassword());
                infoBean.setConfMode(MeetingState.getInstance().getConfMode());
                infoBean.setOrganizer(MeetingState.getInstance().getOrganizer());
                DialogUtils.showMeetingInfoDialog(InvitedPointCallActivity.this, 3, false, infoBean, view -> onCopyClick(view));
            }

            @Override
            public void onTimeUpdated(int hour, int minute, int second) {
            }
        });
    }

    /**
     * Emits 0, 1, 2... every second, starting at once. Ticks are counted on an IO scheduler but
     * handled on the main thread, so onTimerTick can update views.
     */
    private void startTimer() {
        if (timerDisposable != null) {
            return;
        }
        timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTimerTick(tick));
    }

    /**
     * elapsed = tick + startTimeOffset. Under an hour 125 shows " 00:02:05". At 3723, minute 62
     * becomes hour 1, minute 2, second 3723 - 3600 - 120 = 3 and shows " 01:02:03". Past 99 hours
     * the text is fixed at 99:59:59. callType 7 uses the call label, every other type the
     * conference label.
     */
    private void onTimerTick(Long tick) throws Exception {
        long elapsed = tick + startTimeOffset;
        if (elapsed < 0L) {
            if (callType == 7) {
                tvStatus.setText(getString(R.string.cloudLink_meeting_callWaiting) + " 00:00:00");
            } else {
                tvStatus.setText(getString(R.string.cloudLink_meeting_confWaiting) + " 00:00:00");
            }
        } else {
            int minute = (int) (elapsed / 60L);
            int second;
            if (minute < 60) {
                second = (int) (elapsed % 60L);
                if (callType == 7) {
                    tvStatus.setText(getString(R.string.cloudLink_meeting_callWaiting) + " 00:" + formatTwoDigits(minute) + ":" + formatTwoDigits(second));
                } else {
                    tvStatus.setText(getString(R.string.cloudLink_meeting_confWaiting) + " 00:" + formatTwoDigits(minute) + ":" + formatTwoDigits(second));
                }
            } else {
                int hour = minute / 60;
                if (hour > 99) {
                    if (callType == 7) {
                        tvStatus.setText(getString(R.string.cloudLink_meeting_callWaiting) + "99:59:59");
                    } else {
                        tvStatus.setText(getString(R.string.cloudLink_meeting_confWaiting) + "99:59:59");
                    }
                }
                minute %= 60;
                second = (int) (elapsed - hour * 3600 - minute * 60);
                if (hour > 99) {
                    // The capped text set above stays.
                } else if (callType == 7) {
                    tvStatus.setText(getString(R.string.cloudLink_meeting_callWaiting) + " " + formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":"
                            + formatTwoDigits(second));
                } else {
                    tvStatus.setText(getString(R.string.cloudLink_meeting_confWaiting) + " " + formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":"
                            + formatTwoDigits(second));
                }
                hourText = formatTwoDigits(hour);
            }
            minuteText = formatTwoDigits(minute);
            secondText = formatTwoDigits(second);
        }
    }

    private void setSystemUi() {
        // Draws the layout under a transparent status bar with a black navigation bar on Lollipop
        // and later; rlBack's top padding in initView keeps content clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void finish() {
        AppLogger.logUiDrawing("pointCall:finish()");
        super.finish();
    }

    @Override
    public void setControlBarVisible(boolean visible) {
        QosDialogControl controlBar = this.controlBar;
        if (controlBar == null) {
            return;
        }
        controlBar.show(visible, false);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.logInfo("zzz", "onRestart");
    }

    /**
     * Plays ringing.wav from the external storage root through CallSessionManager; every invite
     * branch starts it, and answering, key presses and onDestroy stop it.
     */
    void startRingingTone() {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "ringing.wav";
        CallSessionManager.getInstance().startPlayRingingTone(filePath);
    }

    @Override
    public void onCallEnded() {
        Log.e("测试", "InvitedPointCallActivity:结束会议");
        notifyReady();
        finish();
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    /**
     * Unmutes the SDK speaker and restores the mic saved by muteMobile. If the mic was on before
     * the phone call it is unmuted, and state and icon change only when muteAttendee returns 0.
     * Code 201 re-enables the mute and speaker buttons.
     */
    private void endMobileCall() {
        AppLogger.logWithLocation("endMobileCall_invitedPointCall");
        TsdkCall currentCall = ConferenceManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            currentCall.muteSpeaker(false);
        } else {
            AppLogger.logWithLocation("sdk call is null");
        }

        Member admuteSelf = ConferenceManager.getInstance().getCurrentMember();
        if (admuteSelf == null) {
            return;
        }

        if (!AddressUtils.mobileMuted) {
            // 未静音
            if (ConferenceManager.getInstance().muteAttendee(admuteSelf, AddressUtils.mobileMuted) == 0) {
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                updateView(201, AddressUtils.mobileMuted, "");
            }
        } else {
            // 已静音
            MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
            updateView(201, AddressUtils.mobileMuted, "");
        }
    }

    /**
     * Mutes the SDK speaker and saves the mic state in mobileMuted: from the inverted stored
     * preference when isDefault, else from the member. A mic that was on is muted and shown grey
     * (code 200) only when muteAttendee returns 0. Example: mic on, phone rings, mobileMuted
     * false, muted now, unmuted again in endMobileCall.
     */
    private void muteMobile(boolean isDefault) {
        AppLogger.logWithLocation("receivedMobileCall_invitedPointCall");

        TsdkCall currentCall = ConferenceManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            currentCall.muteSpeaker(true);
        } else {
            AppLogger.logWithLocation("sdk call is null");
        }

        Member admuteSelf = ConferenceManager.getInstance().getCurrentMember();
        if (admuteSelf == null) {
            return;
        }

        if (isDefault) {
            AddressUtils.mobileMuted = !EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_AUDIO");
        } else {
            AddressUtils.mobileMuted = admuteSelf.isMute();
        }

        if (!AddressUtils.mobileMuted) {
            if (ConferenceManager.getInstance().muteAttendee(admuteSelf, !AddressUtils.mobileMuted) == 0) {
                boolean admuteState = AddressUtils.mobileMuted;
                MeetingState.getInstance().micMuted = !admuteState;
                updateView(200, !admuteState, "");
            }
        } else {
            MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
            updateView(200, AddressUtils.mobileMuted, "");
        }
    }

    /**
     * Single click handler for all registered views, chosen by view ID.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_mute) {
            // Point-to-point calls toggle call audio by callId; conferences toggle this user's
            // attendee mute.
            if (callType == 7) {
                presenter3.toggleAudio(callId);
            } else {
                presenter3.toggleSelfMute();
            }
        } else if (viewId == R.id.tv_speaker) {
            switchAudioRoute(presenter3.getAudioRoute());
        } else if (viewId == R.id.iv_left_red_called) {
            AppLogger.logUserAction("挂断");
            // With no conference, hang-up just ends the call; for a conference invite it also
            // stops both tones and rejects the conference.
            if (confId == 0) {
                CallSessionManager.getInstance().endCall(callId);
            } else {
                CallSessionManager.getInstance().stopPlayRingingTone();
                CallSessionManager.getInstance().stopPlayRingBackTone();
                CallSessionManager.getInstance().endCall(callId);
                ConferenceManager.getInstance().rejectConf();
            }
        } else if (viewId == R.id.iv_right_green_called) {
            onAnswerClick();
        } else if (viewId == R.id.tv_participants) {
            openParticipants(false);
        } else if (viewId == R.id.tv_switch_voice) {
            AppLogger.logUserAction("点击转语音接听按钮");
            requestPermissionsWithCallback(() -> switchToVoice(), this::showPermissionDialog, CallEventHandler.class, CallResultHandler.class);
        } else if (viewId == R.id.tv_more) {
            showMorePopup();
        } else if (viewId == R.id.tv_name) {
            openAllText(tvName.getText().toString());
        } else if (viewId == R.id.ll_dial) {
            presenter3.showKeyboardDialog();
        }
    }

    /**
     * Video invites (4 and 9) request the video permission handler, others the normal meeting
     * strategy; onJoinClick runs only once permissions are granted.
     */
    private void onAnswerClick() {
        tvSwitchVoice.setVisibility(View.GONE);
        AppLogger.logUserAction("点击接听按钮");
        boolean isVideo = callType == 9 || callType == 4;
        PermissionGrantedCallback onGranted = () -> onJoinClick();
        requestPermissionsWithCallback(
                onGranted,
                this::showPermissionDialog,
                CallEventHandler.class,
                isVideo ? CallPermissionHandler.class : NormalMeetingStrategy.class,
                CallResultHandler.class
        );
    }

    /**
     * Point-to-point invites (6 and 9) move to SponsorMeetingActivity with the call info and
     * answer with video. A video conference invite answers with video and sets joiningCall. Every
     * other type builds the title bar and answers as audio; a failed answer shows an error and
     * closes.
     */
    private void onJoinClick() {
        CallSessionManager.getInstance().stopPlayRingingTone();
        CallSessionManager.getInstance().stopPlayRingBackTone();
        if (callType == 9 || callType == 6) {
            Intent intent = new Intent(this, SponsorMeetingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory("android.intent.category.cloundlink");
            intent.putExtra("call_info", callInfo);
            intent.putExtra("called_name", tvName.getText().toString());
            AppLogger.logDebugTagged("TAG", "跳转界面1");
            startActivity(intent);
            CallSessionManager.getInstance().answerCall(callId, true);
        } else if (callType == 4) {
            AppLogger.logDebugTagged("TAG", "跳转界面2");
            if (CallSessionManager.getInstance().answerCall(callId, true)) {
                showMessage(getString(R.string.cloudLink_meeting_joinJonfIng));
                joiningCall = true;
            } else {
                ToastUtils.show(getResources().getString(R.string.cloudLink_metting_callerror));
                finish();
            }
        } else {
            initTitleBar();
            if (CallSessionManager.getInstance().answerCall(callId, false)) {
                showMessage(getString(R.string.cloudLink_meeting_joinJonfIng));
                joiningCall = false;
            } else {
                ToastUtils.show(getResources().getString(R.string.cloudLink_metting_callerror));
                finish();
            }
        }
    }

    /**
     * Point-to-point invites move to SponsorMeetingActivity with the video-to-voice flag and
     * answer as audio. For conferences the title bar is built only after a successful audio
     * answer; a failure shows an error and closes.
     */
    private void switchToVoice() {
        if (callType == 9 || callType == 6) {
            Intent intent = new Intent(this, SponsorMeetingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory("android.intent.category.cloundlink");
            intent.putExtra("call_info", callInfo);
            intent.putExtra("call_video_to_voice", true);
            intent.putExtra("called_name", tvName.getText().toString());
            startActivity(intent);

            CallSessionManager.getInstance().answerCall(callId, false);
        } else {
            if (CallSessionManager.getInstance().answerCall(callId, false)) {
                initTitleBar();
                tvSwitchVoice.setVisibility(View.GONE);
            } else {
                ToastUtils.show(getResources().getString(R.string.cloudLink_metting_callerror));
                finish();
            }
        }
    }

    /**
     * Request code 333; the audio-only flag and conf ID go along, and autoJump is true when opened
     * from the invitation menu item.
     */
    private void openParticipants(boolean autoJump) {
        Intent participants = new Intent(this, ParticipantsActivityV2.class);
        participants.putExtra("is_video_conf", false);
        participants.putExtra("conf_id", confIdText);
        participants.putExtra("isAutoJump", autoJump);
        startActivityForResult(participants, 333);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isCallMode) {
            CallSessionManager.getInstance().endCall(callId);
        } else {
            presenter3.showLeaveMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateAudioRoute(AudioRouteManager2.Companion.getInstance().getRouteFromCallState());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_call;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initComponent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void notifyReady() {
        super.notifyReady();
    }

    @Override
    protected void initData() {
        MeetingState.getInstance().setCallInfo(null);
        CallInfo jumpToCall = (CallInfo) getIntent().getSerializableExtra("jumpToCall");
        if (jumpToCall == null) {
            callType = getIntent().getIntExtra("VOICE_JOIN_TYPE", -1);
            setData();
        } else {
            callInfo = jumpToCall;
            callType = 7;
            isCallMode = false;
            updateView(13, false, "");
            tvParticipants.setVisibility(View.GONE);
            callTool.setVisibility(View.VISIBLE);
            ivHangUp.setVisibility(View.INVISIBLE);
            ivAnswer.setVisibility(View.INVISIBLE);
            callId = callInfo.getCallID();
            AppLogger.logParams("音频", "initData callID", AppLogger.maskSecret("" + callId));
            tvName.setText(TextUtils.isEmpty(jumpToCall.getPeerDisplayName()) ? jumpToCall.getPeerNumber() : jumpToCall.getPeerDisplayName());
        }

        volumeLevel = CallSessionManager.getInstance().getSpeakVolume();

        subtitleEnabled = getIntent().getBooleanExtra("isSubtitleEnable", false);
        confSubtitleEnabled = getIntent().getBooleanExtra("isConfSubtitleEnable", false);

        if (getIntent().getBooleanExtra("isSubtitleShowing", false)) {
            subtitleView.show();
        }
    }

    @Override
    protected void initView() {
        // 呼叫信息
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_method);
        ivHangUp = (ImageView) findViewById(R.id.iv_left_red_called);
        ivAnswer = (ImageView) findViewById(R.id.iv_right_green_called);
        // 通话信息
        tvSpeaker = (TextView) findViewById(R.id.tv_speaker);
        tvMute = (TextView) findViewById(R.id.tv_mute);
        tvParticipants = (TextView) findViewById(R.id.tv_participants);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvSwitchVoice = (TextView) findViewById(R.id.tv_switch_voice);
        callTool = (LinearLayout) findViewById(R.id.call_tool);
        bgIcon = (ImageView) findViewById(R.id.bg_icon);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        llDial = (RelativeLayout) findViewById(R.id.ll_dial);
        subtitleView = (MeetingSubtitleView) findViewById(R.id.rl_meeting_subtitle);
        tvName.setOnClickListener(this);
        tvMute.setOnClickListener(this);
        tvSpeaker.setOnClickListener(this);
        ivAnswer.setOnClickListener(this);
        ivHangUp.setOnClickListener(this);
        tvParticipants.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvSwitchVoice.setOnClickListener(this);
        llDial.setOnClickListener(this);
        AppLogger.logUiDrawing("pointCall:initView()");
        EncryptedSPTool.putBoolean("join_meeting_nologin", false);
        BroadcastManager.getInstance().register(broadcastReceiver, broadcastActions);
        rlBack.setPadding(0, CommonUtils2.getStatusBarHeight(this), 0, 0);
        presenter3 = new ChairmanPresenter(this, this);
        presenter3.registerBroadcasts();
        updateAudioRoute(AudioRouteManager2.Companion.getInstance().getRouteFromCallState());
        setSystemUi();
        new Handler().postDelayed(() -> initMiniback(), 200L);
        controlBar = new QosDialogController();
        controlBar.init(this);
        controlBar.setListener(new QosDialogControl.QosState() {
            @Override
            public boolean isSvcEnabled() {
                return false;
            }

            @Override
            public boolean isDetailMode() {
                return true;
            }

            @Override
            public boolean isVideoEnabled() {
                return false;
            }
        });
        notifyReady();
    }

    @Override
    protected void onDestroy() {
        AppLogger.logWithLocation("onDestroy");
        dismissPopup();
        CallSessionManager.getInstance().stopPlayRingingTone();
        CallSessionManager.getInstance().stopPlayRingBackTone();
        BroadcastManager.getInstance().unregister(broadcastReceiver, broadcastActions);
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        presenter3.unregisterBroadcasts();
        EncryptedSPTool.putBoolean("isqueryMeetingList", true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (callEstablished) {
                    if (TsdkManager.getInstance() != null) {
                        if (volumeLevel >= 10) {
                            volumeLevel -= 10;
                            TsdkManager.getInstance().getCallManager().setSpeakVolume(volumeLevel);
                        } else {
                            TsdkManager.getInstance().getCallManager().setSpeakVolume(0);
                        }
                    }
                } else {
                    CallSessionManager.getInstance().stopPlayRingingTone();
                    CallSessionManager.getInstance().stopPlayRingBackTone();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (callEstablished) {
                    if (TsdkManager.getInstance() != null) {
                        if (volumeLevel <= 90) {
                            volumeLevel += 10;
                        } else {
                            volumeLevel = 100;
                        }
                        TsdkManager.getInstance().getCallManager().setSpeakVolume(volumeLevel);
                    }
                } else {
                    CallSessionManager.getInstance().stopPlayRingingTone();
                    CallSessionManager.getInstance().stopPlayRingBackTone();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ConfView callbacks with nothing to update on this screen, so the next four methods are
     * empty.
     */
    @Override
    public void onConfUpdated() {
    }

    @Override
    public void onAttendeesChanged() {
    }

    @Override
    public void onStatusHint(int hint) {
    }

    @Override
    public void onRecordStateChanged() {
    }
}
