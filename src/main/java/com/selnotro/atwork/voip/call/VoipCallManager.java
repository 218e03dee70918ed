/*
 * Runs the lifecycle of a single audio/video call, either person to person or a group meeting, as
 * one process-wide object on top of a conference session object (`sdk`) and its audio, video and
 * share engines. Public entry points come from two sides: the app (start, accept, hang up,
 * speaker, camera, phone dial-out) and the session's events (join status, leave reason, user
 * status, video and speaking changes). Both funnel into `changeCallState`, which moves the call
 * through Init, StartCall, Waiting, Calling, ReConnecting, Disconnected, Ending and Ended and
 * tells `CallManager`, the callback and the notifier. A lazily built list of member wrappers,
 * refreshed from the session by `fillWrapData`, holds per-member audio, speaking, video and
 * desktop-share flags. Two subsets of that list, video sharers and speakers, drive surface binding
 * and the speaking-names text. Timer work is posted to `handler` so state changes happen on the
 * handler's thread.
 */
package com.selnotro.atwork.voip.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.VoipMeetingSession;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.CallType;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.PhoneState;
import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoiceType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMemberWrapData;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.AppUtils;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.manager.VoipCallNotifier;
import com.selnotro.atwork.modules.voip.manager.tang.listener.VoipCallCallback;
import com.selnotro.atwork.modules.voip.manager.tang.listener.VoipCallUi;
import com.selnotro.atwork.modules.voip.manager.tang.sdk.VoipAudioEngine;
import com.selnotro.atwork.modules.voip.manager.tang.sdk.VoipSdkSession;
import com.selnotro.atwork.modules.voip.manager.tang.sdk.VoipShareEngine;
import com.selnotro.atwork.modules.voip.manager.tang.sdk.VoipVideoRender;
import com.selnotro.atwork.modules.voip.manager.tang.util.CallStateNotifier;
import com.selnotro.atwork.modules.voip.manager.tang.util.CallVibrator;
import com.selnotro.atwork.modules.voip.manager.tang.util.VoipDeviceSupport;
import com.selnotro.atwork.modules.voip.manager.tang.util.VoipUserIdentity;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.PhoneCallNum;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.intArray;
import com.tang.gnettangsdk.phoneCallNumArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance lives for the process. Call-scoped fields are wiped by `resetCallData` at the start
 * of each call and when the session reports that the user has left. `init` must run before any
 * other call, because `sdk` stays null until then.
 */
public class VoipCallManager implements VoipMeetingSession {
    /**
     * Set by `init`. When it is null, the speaker helpers do nothing and report the speaker as
     * off.
     */
    private static Context appContext;

    /**
     * Created on the first `getInstance` call and never replaced afterwards.
     */
    private static VoipCallManager instance = null;

    /**
     * Phone dial-out leg. `startPhoneCall` sets it to Connecting. `checkPhoneState` moves it to
     * Connected or Disconnect. `releasePhoneCall` and `onSessionError` return it to Idle.
     */
    private PhoneState phoneState;
    /**
     * Changed only through `changeCallState`, except that `resetCallData` writes Idle directly,
     * without telling the callback.
     */
    private CallState callState = CallState.CallState_Idle;
    /**
     * A non-null group is what makes `isInMeeting` true. Every group-versus-peer branch in this
     * class tests it.
     */
    private VoipMeetingGroup group;
    private VoipMeetingMember selfMember;
    private String dialNumber;
    /**
     * Cache of member wrappers. It is built on first access by `buildMemberList`, edited in place
     * afterwards and set back to null only by `resetCallData`.
     */
    private List<VoipMeetingMemberWrapData> memberWraps = null;
    /**
     * Wrappers of members currently speaking, in the order they started. `getSpeakingNames` builds
     * it from the speaking flags when it is null.
     */
    private List<VoipMeetingMemberWrapData> speakingWraps = null;
    /**
     * Subset of `memberWraps` whose video is shared. It is built once from the flags and then kept
     * up to date by `markVideoShared` and `unmarkVideoShared`.
     */
    private List<VoipMeetingMemberWrapData> videoSharedWraps = null;
    /**
     * Video share mode. `enableVideoShare` sets it and `stopVideoShare` clears it. Together with
     * `p2pCall` it gates the surface switching on share changes, and `isHost` reports it.
     */
    private boolean videoShareActive;
    /**
     * Index of the local camera surface passed to the renderer. It starts at 1 and is cycled by
     * `switchCamera`. Binding only happens while it is below the renderer's surface count.
     */
    private int surfaceIndex;
    private VoipSdkSession sdk;
    /**
     * User whose video should be shown again. `setMeetingState` saves it, and
     * `onVideoStateChanged` uses it and then clears it. An empty string means no spotlight.
     */
    private String spotlightUserId;
    /**
     * Saved together with `spotlightUserId`. When true, `onVideoStateChanged` re-attaches the
     * local video even if the spotlight was a remote user.
     */
    private boolean pinnedToSelf;
    private String dialedPhone;
    /**
     * Holds only a positive device-support answer. A false result is computed again on the next
     * call.
     */
    private boolean supportCached;
    /**
     * Set when the no-answer timer fires. It stops the Ended transition from sending its usual
     * notifier state, so only the no-answer state remains.
     */
    private boolean timedOut;
    /**
     * Conference user id of the desktop sharer. Zero means nobody is sharing, and
     * `isDesktopSharing` and `getDesktopShareWrap` rely on that.
     */
    private long desktopShareUserId;
    private VoipCallUi ui = null;
    private MeetingInfo meetingInfo;
    private String confId;
    private VoipType voipType;
    /**
     * Bit mask that combines the audio and video type values. The start methods overwrite it with
     * the caller's type.
     */
    private int callType = CallType.CallType_Audio.value() | CallType.CallType_Video.value();
    private VoipMeetingMember peerMember = null;
    /**
     * Remote and local render sizes default to 360 by 640. `configureRemoteView` passes the remote
     * pair, and `bindRemoteSurface` passes the local pair as the remote user's size.
     */
    private int remoteWidth;
    private int remoteHeight;
    /**
     * Whole seconds since `callStartTime`, recomputed on every timer tick.
     */
    private long callDuration;
    private int localWidth;
    private int localHeight;
    private boolean callingStarted;
    /**
     * Set by `startP2pCall`, cleared by `startGroupCall` and `setMeetingGroup`, and overwritten by
     * `onVideoStateChanged` with the video flag. The surface-switching paths need it to be true.
     */
    private boolean p2pCall;
    /**
     * Epoch seconds taken when the duration timer starts.
     */
    private long callStartTime;
    private TimerTask durationTask;
    private Timer durationTimer;
    private Handler handler;
    private VoipCallCallback callback;
    private TimerTask noAnswerTask;
    private Timer noAnswerTimer;
    private TimerTask leaveTask;
    private Timer leaveTimer;
    private final int initialValue = 1;

    /**
     * Restarts call-duration tracking. It cancels any earlier timer, zeroes the duration, reports
     * 0 at once, and then ticks once a second. Each tick runs on the timer thread but posts the
     * update to `handler`, so the callback is called on the handler's thread. For example, with a
     * start at epoch second 1000 and a tick at 1065, the callback receives 65.
     */
    private void startDurationTimer() {
        cancelDurationTimer();
        durationTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> updateDuration());
            }

            private void updateDuration() {
                // Dividing the millisecond clock by 1000 truncates, so the reported value only
                // changes on whole-second boundaries.
                callDuration = System.currentTimeMillis() / 1000 - callStartTime;
                if (getCallback() != null) {
                    getCallback().onDurationChanged(callDuration);
                }
            }
        };
        durationTimer = new Timer();
        callDuration = 0;
        // The start time has to be set before scheduling, because the first tick has zero delay
        // and could otherwise compute a duration from an old start time.
        this.callStartTime = System.currentTimeMillis() / 1000;
        if (getCallback() != null) {
            getCallback().onDurationChanged(callDuration);
        }
        durationTimer.scheduleAtFixedRate(durationTask, 0, 1000);
    }

    /**
     * Reads speakerphone state from the system audio service. `isLoudSpeakerOn` uses it while no
     * session is ready. A missing context or any exception gives false.
     */
    private boolean isSpeakerOn() {
        if (appContext == null) {
            return false;
        }
        boolean speakerOn = false;
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            speakerOn = audioManager.isSpeakerphoneOn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return speakerOn;
    }

    /**
     * Side effects tied to the target state run before the equality check, so they happen even
     * when the state does not change. Init stops the duration timer, Ended clears the conference
     * id, meeting info and type, and Calling marks that calling was reached. Notifications go out
     * only on a real change.
     */
    private void changeCallState(CallState newState) {
        if (newState == CallState.CallState_Init) {
            cancelDurationTimer();
            callDuration = 0;
        } else if (newState == CallState.CallState_Ended) {
            clearSession();
        } else if (newState == CallState.CallState_Calling) {
            callingStarted = true;
        }

        // `CallManager` is told first, then the callback, then the notifier. A repeated call with
        // the same state sends nothing.
        if (callState != newState) {
            callState = newState;
            CallManager.getInstance().notifyCallState(newState);
            if (getCallback() != null) {
                getCallback().onCallStateChanged(callState);
            }

            switch (newState) {
                case CallState_Init:
                    CallStateNotifier.getInstance().notifyState(1, -1);
                    break;
                case CallState_Calling:
                    // Only the originator's device vibrates on connect. The recipient has just
                    // accepted the call.
                    if (getSelfMember().getUserType() == UserType.Originator) {
                        CallVibrator.vibrate(appContext, 100L);
                    }
                    CallStateNotifier.getInstance().notifyState(3, 0);
                    break;
                case CallState_Ended:
                    // When the no-answer timer ended the call, the notifier already got its own
                    // state and is not overwritten here.
                    if (!timedOut) {
                        CallStateNotifier.getInstance().notifyState(3, 0);
                    }
                    // The notifier is cleared one second after Ended, so its last state stays
                    // visible briefly.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallStateNotifier.getInstance().cancel();
                        }
                    }, 1000L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Safety net after a leave or end request. If the session is still ready two seconds later,
     * the code acts as if the user left by choice: `onLeaveReason` ends the call and resets the
     * data, then the session is released. `reset` starts it after each request.
     */
    private void startLeaveTimer() {
        cancelLeaveTimer();
        leaveTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any earlier teardown may already have made the session not ready, and
                        // then this does nothing apart from cancelling the timer.
                        if (sdk.isReady()) {
                            onLeaveReason(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
                            sdk.release();
                        }
                        cancelLeaveTimer();
                    }
                });
            }
        };

        leaveTimer = new Timer();
        leaveTimer.schedule(leaveTask, 2000L);
    }

    /**
     * Tries to move into Calling and returns whether the call is now there. It returns true at
     * once if already calling. Only Init, StartCall and Waiting can move forward. In a meeting,
     * ready audio data is enough. Person to person, it also needs the peer present in the session
     * by user id, or the peer's phone user in the session with audio status 4. Entering Calling
     * starts the duration timer.
     */
    private boolean tryEnterCalling() {
        if (getCallState() == CallState.CallState_Calling) {
            return true;
        }
        boolean audioReady = isAudioDataReady();
        // Reconnecting, disconnected, ending and idle calls are never promoted here. Reconnects go
        // through `onReconnected`.
        if ((getCallState() != CallState.CallState_Init && getCallState() != CallState.CallState_StartCall && getCallState() != CallState.CallState_Waiting)) {
            return false;
        }
        if (!isInMeeting()) {
            boolean peerReachable = isPeerAudioActive();
            boolean peerInSdk = isPeerInSdk();
            // Example: audio is ready, the peer's user id is not in the session, and the peer's
            // phone user reports audio status 4. Then `peerReachable` is true and the call enters
            // Calling.
            if (!audioReady || (!peerInSdk && !peerReachable)) {
                return false;
            }
            changeCallState(CallState.CallState_Calling);
            startDurationTimer();
        } else if (audioReady) {
            changeCallState(CallState.CallState_Calling);
            startDurationTimer();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Looks up the session user whose name is the peer's phone number. It is true only for audio
     * status 4, which `fillWrapData` maps to telephone voice unmuted. A missing peer, a missing
     * phone, an unready session or an absent user all give false.
     */
    private boolean isPeerAudioActive() {
        if (peerMember == null || TextUtils.isEmpty(peerMember.getPhone())) {
            return false;
        }
        if (!sdk.isReady()) {
            return false;
        }
        IGNetTangUser peerUser = sdk.getUserByName(peerMember.getPhone());
        if (peerUser == null) {
            return false;
        }
        long audioStatus = peerUser.getAudioStatus();
        if (audioStatus == 4L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the session has a user named after the peer's user id, which is how app clients
     * are matched by name.
     */
    private boolean isPeerInSdk() {
        if (peerMember == null) {
            return false;
        }
        if (!sdk.isReady()) {
            return false;
        }
        IGNetTangUser peerUser = sdk.getUserByName(peerMember.userId);
        if (peerUser != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives a person-to-person originator 60 seconds. If the call is still in Init, StartCall or
     * Waiting when the timer fires, it flags `timedOut`, tells the notifier, tears the call down
     * with `reset` and tells the UI that nobody answered. Only `startP2pCall` starts it, and only
     * for the originator.
     */
    private void startNoAnswerTimer() {
        cancelNoAnswerTimer();
        noAnswerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the peer answered in time, the state has moved past these three, and
                        // the task only cancels itself.
                        if (getCallState() == CallState.CallState_Init || getCallState() == CallState.CallState_StartCall || getCallState() == CallState.CallState_Waiting) {
                            // Must be set before `reset`, because `reset` drives the state to
                            // Ended and `changeCallState` checks this flag there.
                            timedOut = true;
                            CallStateNotifier.getInstance().notifyState(2, 0);
                            reset();
                            if (getUi() != null) {
                                getUi().onNoAnswer();
                            }
                        }
                        cancelNoAnswerTimer();
                    }
                });
            }
        };

        noAnswerTimer = new Timer();
        noAnswerTimer.schedule(noAnswerTask, 60000L);
    }

    /**
     * Posted by `startGroupCall`. It shows the caller and the group, and shows the connecting
     * screen only on the originating side.
     */
    private void refreshCallerUi() {
        if (getUi() != null) {
            getUi().addMember(getSelfMember().userId, getSelfMember().domainId);
            getUi().showGroup(getGroup());
            if (getSelfMember().getUserType() == UserType.Originator) {
                getUi().showConnecting();
            }
        }
    }

    /**
     * Safe to call repeatedly. Once cancelled, the fields are null and later calls do nothing.
     * `Timer.cancel` also ends the timer thread.
     */
    private void cancelDurationTimer() {
        if (durationTask != null) {
            durationTask.cancel();
            durationTask = null;
        }
        if (durationTimer != null) {
            durationTimer.purge();
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    private void cancelLeaveTimer() {
        if (leaveTask != null) {
            leaveTask.cancel();
            leaveTask = null;
        }
        if (leaveTimer != null) {
            leaveTimer.purge();
            leaveTimer.cancel();
            leaveTimer = null;
        }
    }

    /**
     * Linear search for the first non-null wrapper whose entity user id equals `id`. It returns
     * null for a null list or when nothing matches. Most list lookups in this class go through it.
     */
    @Nullable
    private VoipMeetingMemberWrapData findWrapByUser(String id, List<VoipMeetingMemberWrapData> list) {
        if (list == null) {
            return null;
        }
        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrap1 : list) {
            if (wrap1 != null && wrap1.getUserEntity().userId.equals(id)) {
                wrap = wrap1;
                break;
            }
        }

        return wrap;
    }

    private void cancelNoAnswerTimer() {
        if (noAnswerTask != null) {
            noAnswerTask.cancel();
            noAnswerTask = null;
        }
        if (noAnswerTimer != null) {
            noAnswerTimer.purge();
            noAnswerTimer.cancel();
            noAnswerTimer = null;
        }
    }

    /**
     * Wipes every call-scoped field before a new call and after the session reports a leave. The
     * state is written directly as Idle, so `CallManager` hears about it but the callback does
     * not. Caches are set to null, so the next access rebuilds them from the new session.
     */
    private void resetCallData() {
        Log.e("voip", "qsy sdk clear data");
        this.callType = CallType.CallType_Audio.value() | CallType.CallType_Video.value();
        this.callState = CallState.CallState_Idle;
        CallManager.getInstance().notifyCallState(callState);
        this.selfMember = null;
        this.peerMember = null;
        this.group = null;
        this.dialNumber = "";
        // The old session is released before being replaced. Any render, audio or share engine
        // taken from it must not be used after this point.
        this.sdk.release();
        this.sdk = new VoipSdkSession();
        this.memberWraps = null;
        this.speakingWraps = null;
        this.spotlightUserId = "";
        this.pinnedToSelf = false;
        this.p2pCall = false;
        this.videoShareActive = false;
        this.videoSharedWraps = null;
        this.surfaceIndex = 1;
        this.dialedPhone = "";
        this.phoneState = PhoneState.PhoneState_Idle;
        // The no-argument `Handler` binds to the looper of the thread running this method, not to
        // the main looper that the constructor used.
        this.handler = new Handler();
        this.supportCached = false;
        this.timedOut = false;
        this.clearSession();
        this.desktopShareUserId = 0L;
    }

    private void notifyCallEnded(int count) {
        if (getUi() != null) {
            // Reports that the call finished to `AppUtils` only while a login access token exists.
            if (!StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(appContext))) {
                AppUtils.onCallFinished();
            }

            getUi().onCallEnded(count);
            // The UI is detached after it is told the call ended, so a second end notification in
            // the same teardown reaches nobody.
            setUi(null);
        }
    }

    /**
     * Forgets the conference id, meeting info and voip type. Ended transitions and `resetCallData`
     * both call it.
     */
    private void clearSession() {
        setConfId("");
        setMeetingInfo(null);
        setVoipType(null);
    }

    /**
     * Runs when `markVideoShared` newly adds a wrapper to the shared list. The callback always
     * hears about the new sharer. Surfaces are switched only in video-share mode on a
     * person-to-person call. For self, its surface is attached. For a remote sharer, if no other
     * remote already has a surface, the view switches to the new sharer and the local surface, if
     * present, is bound again.
     */
    private void handleVideoShareChange(VoipMeetingMemberWrapData wrapData) {
        if (getCallback() != null) {
            getCallback().onVideoShared(wrapData.getUserEntity().userId);
        }

        // Example: a person-to-person call with video share on, the local surface shown, and the
        // peer starting to share. No other remote holds a surface, so `targetWrap` stays null,
        // `switchVideoTo(peer)` attaches the peer and `switchVideoTo(self)` re-attaches the local
        // view.
        if (videoShareActive && p2pCall) {
            if (selfMember.userId.equals(wrapData.getUserEntity().userId)) {
                if (wrapData.isVideoShared()) {
                    attachVideoSurface(wrapData);
                }
            } else {
                List<VoipMeetingMemberWrapData> list = getVideoSharedList();
                if (list == null) {
                    return;
                }

                VoipMeetingMemberWrapData targetWrap = null;
                VoipMeetingMemberWrapData selfWrap = null;
                for (VoipMeetingMemberWrapData wrap : list) {
                    if (wrap == null) {
                        continue;
                    }
                    if (wrap.getUserEntity().userId.equals(selfMember.userId)) {
                        selfWrap = wrap;
                    } else {
                        // Only the first remote other than the new sharer that already holds a
                        // surface counts. Its presence means a remote view is already on screen,
                        // and nothing is switched.
                        if (targetWrap == null) {
                            if (!wrap.getUserEntity().userId.equals(wrapData.getUserEntity().userId) && wrap.getVideoSurface() != null) {
                                targetWrap = wrap;
                            }
                        }
                    }

                    if (selfWrap != null && targetWrap != null) {
                        break;
                    }
                }

                if (targetWrap == null) {
                    switchVideoTo(wrapData.getUserEntity().userId);
                    if (selfWrap != null && selfWrap.getVideoSurface() != null) {
                        switchVideoTo(selfWrap.getUserEntity().userId);
                    }
                }
            }
        }
    }

    /**
     * Runs one second after a status change for the local user while a phone leg is active. While
     * Connecting, audio status 4 promotes it to Connected and reports the connection. While
     * Connected, any status below 4 marks it Disconnect. For example, a Connected leg whose status
     * falls to 1 becomes Disconnect.
     */
    private void checkPhoneState() {
        IGNetTangUser user = null;
        if (sdk.isReady()) {
            user = sdk.getUserById(getSelfUserId());
        }

        if (user == null) {
            return;
        }
        long audioStatus = user.getAudioStatus();
        // No other phone state reacts here. Idle and Disconnect are changed only by dialing or
        // release.
        if (phoneState == PhoneState.PhoneState_Connecting) {
            if (audioStatus == 4L) {
                phoneState = PhoneState.PhoneState_Connected;
                if (getCallback() != null) {
                    getCallback().onPhoneStateChanged(phoneState);
                }

                notifyAudioConnected(true);
            }
        } else if (phoneState == PhoneState.PhoneState_Connected) {
            if (audioStatus < 4L) {
                phoneState = PhoneState.PhoneState_Disconnect;
                if (getCallback() != null) {
                    getCallback().onPhoneStateChanged(phoneState);
                }
            }
        }
    }

    /**
     * Unbinds every shared-video surface. Remote surfaces go first and the local surface last, and
     * the local one is also removed from the renderer's user table. With `releaseBindings` false,
     * as used by `reset`, the callback is not told about detached surfaces. The shared list is
     * cleared in place and not set to null, so `getVideoSharedList` returns an empty list
     * afterwards rather than rebuilding it from the flags.
     */
    private void releaseVideoSurfaces(boolean releaseBindings) {
        if (videoSharedWraps == null) {
            return;
        }

        VoipMeetingMemberWrapData meWrap = null;
        for (VoipMeetingMemberWrapData meetingMemberWrapData : videoSharedWraps) {
            // Entries without a surface have nothing bound and are skipped. Their shared flag is
            // left as it is, although the list itself is cleared below.
            if (meetingMemberWrapData == null || meetingMemberWrapData.getVideoSurface() == null) {
                continue;
            }

            if (selfMember.userId.equals(meetingMemberWrapData.getUserEntity().userId)) {
                meWrap = meetingMemberWrapData;
            } else {
                unbindRemoteSurface(meetingMemberWrapData.getConfUserId());
                if (releaseBindings && getCallback() != null) {
                    getCallback().onSurfaceDetached(meetingMemberWrapData.getUserEntity().userId,
                            meetingMemberWrapData.getVideoSurface());
                }
                meetingMemberWrapData.setVideoSurface(null);
            }
        }

        if (meWrap != null && meWrap.getVideoSurface() != null) {
            unbindLocalSurface();
            if (releaseBindings && getCallback() != null) {
                getCallback().onSurfaceDetached(meWrap.getUserEntity().userId, meWrap.getVideoSurface());
            }
            unbindSurfaceByUser(meWrap.getConfUserId());
            meWrap.setVideoSurface((Object) null);
        }

        if (videoSharedWraps != null) {
            videoSharedWraps.clear();
        }
    }

    /**
     * Handles a sharer that stopped. By the time it runs, `unmarkVideoShared` has already removed
     * the wrapper from the shared list. Nothing at all happens without a callback. In
     * person-to-person video share mode, the local surface is detached, or the stopped remote's
     * view is handed to the first other remote that has no surface yet. If no such remote exists,
     * the local view is re-attached, or video share stops when there is no local surface either.
     */
    private void onVideoStopped(VoipMeetingMemberWrapData wrapData) {
        if (getCallback() == null) {
            return;
        }

        getCallback().onVideoShareStopped(wrapData.getUserEntity().userId);

        if (videoShareActive && p2pCall) {
            boolean changeToTarget = false;

            // When the local user stops, only the local surface is dropped. Video share mode ends
            // only if that leaves no bound surface at all.
            if (selfMember.userId.equals(wrapData.getUserEntity().userId)) {
                if (wrapData.getVideoSurface() != null) {
                    detachVideoSurface(wrapData, false);
                }

                if (countVideoSurfaces() == 0) {
                    stopVideoShare();
                    return;
                }

                return;
            }

            // A remote sharer that never had a surface held nothing on screen, and nothing needs
            // to change.
            if (wrapData.getVideoSurface() != null) {
                List<VoipMeetingMemberWrapData> list = getVideoSharedList();
                if (list == null) {
                    return;
                }

                VoipMeetingMemberWrapData targetWrap = null;
                VoipMeetingMemberWrapData selfWrap = null;
                for (VoipMeetingMemberWrapData wrapData1 : list) {
                    if (wrapData1 == null) {
                        continue;
                    }
                    if (wrapData1.getUserEntity().userId.equals(selfMember.userId)) {
                        selfWrap = wrapData1;
                    } else {
                        if (targetWrap == null) {
                            // This search wants a remote without a surface, the opposite of
                            // `handleVideoShareChange`, so that the freed view slot can go to
                            // someone not yet shown.
                            if (!wrapData1.getUserEntity().userId.equals(wrapData.getUserEntity().userId) && wrapData1.getVideoSurface() == null) {
                                targetWrap = wrapData1;
                            }
                        }
                    }

                    if (selfWrap != null && targetWrap != null) {
                        break;
                    }
                }

                if (targetWrap == null) {
                    detachVideoSurface(wrapData, false);
                    // Example: the only remote stops while the local user shows no surface.
                    // `targetWrap` and the local surface are both missing, so `changeToTarget` is
                    // set and `stopVideoShare` ends video mode.
                    if (selfWrap == null || selfWrap.getVideoSurface() == null) {
                        changeToTarget = true;
                    } else {
                        attachVideoSurface(selfWrap);
                    }
                } else {
                    detachVideoSurface(wrapData, false);
                    attachVideoSurface(targetWrap);
                }

                if (changeToTarget) {
                    stopVideoShare();
                }
            }
        }
    }

    /**
     * Detaches one wrapper's surface and tells the callback. The local surface is unbound from the
     * camera, and a remote one is removed from the renderer by conference id. `releasePort` also
     * removes the local user's renderer entry, and it does so even when the wrapper has no
     * surface.
     */
    private void detachVideoSurface(VoipMeetingMemberWrapData wrapData, boolean releasePort) {
        if (wrapData == null) {
            return;
        }
        if (wrapData.getVideoSurface() != null) {
            if (selfMember.userId.equals(wrapData.getUserEntity().userId)) {
                unbindLocalSurface();
                if (getCallback() != null) {
                    getCallback().onSurfaceDetached(wrapData.getUserEntity().userId, wrapData.getVideoSurface());
                }
                if (releasePort) {
                    unbindSurfaceByUser(wrapData.getConfUserId());
                }
            } else {
                unbindRemoteSurface(wrapData.getConfUserId());
                if (getCallback() != null) {
                    getCallback().onSurfaceDetached(wrapData.getUserEntity().userId, wrapData.getVideoSurface());
                }
            }
            wrapData.setVideoSurface((Object) null);
        } else {
            if (releasePort) {
                unbindSurfaceByUser(wrapData.getConfUserId());
            }
        }
    }

    /**
     * Fills a wrapper from the member record and the live session user, and returns false when the
     * wrapper is null, there is no local member, or an unknown user arrives while a peer already
     * exists. An unknown user is created as a NotJoined recipient and added to the group, or
     * becomes the peer. The UI is asked to load details for new members and for members without a
     * name.
     */
    private boolean fillWrapData(final String userId, final String domainId, final VoipMeetingMemberWrapData meetingMemberWrapData) {
        if (meetingMemberWrapData == null) {
            return false;
        }
        if (selfMember == null) {
            return false;
        }
        VoipMeetingMember member = null;

        if (selfMember.userId.equals(userId)) {
            meetingMemberWrapData.setIsMySelf(true);
            member = selfMember;
        } else {
            meetingMemberWrapData.setIsMySelf(false);

            // Members are looked up in the group during a meeting and compared with the single
            // peer otherwise.
            if (isInMeeting()) {
                for (VoipMeetingMember m : group.members) {
                    if (m.userId.equals(userId)) {
                        member = m;
                        break;
                    }
                }
            } else {
                if (peerMember.userId.equals(userId)) {
                    member = peerMember;
                }
            }
        }

        // Posting the UI request keeps it off the current call path and runs it on the handler's
        // thread after this method returns.
        if (member == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUi() != null) {
                        getUi().addMember(userId, domainId);
                    }
                }
            });
            // The new member is added so later refreshes find the same record instead of creating
            // a second one.
            member = new VoipMeetingMember(userId, domainId, UserType.Recipient, userId, null, UserStatus.UserStatus_NotJoined);

            if (group != null) {
                group.members.add(member);
            } else {
                if (peerMember == null) {
                    peerMember = member;
                } else {
                    return false;
                }
            }
        } else {
            if (member.userId == null || TextUtils.isEmpty(member.name)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getUi() != null) {
                            getUi().addMember(userId, domainId);
                        }
                    }
                });
            }
        }

        IGNetTangUser userNet = null;
        // The session user is matched first by user id. If that fails, it is matched by the peer's
        // phone number, which is how a dialed-in phone participant appears for the peer.
        if (sdk.isReady()) {
            userNet = sdk.getUserByName(userId);
            if (userNet == null) {
                String phone = resolvePhoneByUser(userId);
                userNet = sdk.getUserByName(phone);
            }
        }

        // A member missing from the session is shown without audio, speaking, video or desktop
        // flags. A Joined member becomes Left, and any other status is kept.
        if (userNet == null) {
            meetingMemberWrapData.setConfUserId(0L);
            meetingMemberWrapData.setIsMute(false);
            meetingMemberWrapData.setVoiceType(VoiceType.NONE);
            meetingMemberWrapData.setIsSpeaking(false);
            meetingMemberWrapData.setIsVideoShared(false);
            meetingMemberWrapData.setIsDesktopShared(false);
            UserStatus status = member.getStatus();
            if (status == UserStatus.UserStatus_Joined) {
                member.setStatus(UserStatus.UserStatus_Left);
            } else {
                member.setStatus(status);
            }
        } else {
            meetingMemberWrapData.setConfUserId(userNet.getUserID());

            // Audio status mapping: 1 is app voice unmuted, 2 and 3 are app voice muted, 4 is
            // telephone unmuted, 5 and 6 are telephone muted, and anything else is no voice. For
            // example, a session user reporting 5 gets TEL voice and mute set.
            long audioStatus = userNet.getAudioStatus();
            if (audioStatus == 1L) {
                meetingMemberWrapData.setVoiceType(VoiceType.VOIP);
                meetingMemberWrapData.setIsMute(false);
            } else if (audioStatus == 2L) {
                meetingMemberWrapData.setVoiceType(VoiceType.VOIP);
                meetingMemberWrapData.setIsMute(true);
            } else if (audioStatus == 3L) {
                meetingMemberWrapData.setVoiceType(VoiceType.VOIP);
                meetingMemberWrapData.setIsMute(true);
            } else if (audioStatus == 4L) {
                meetingMemberWrapData.setIsMute(false);
                meetingMemberWrapData.setVoiceType(VoiceType.TEL);
            } else if (audioStatus == 5L) {
                meetingMemberWrapData.setVoiceType(VoiceType.TEL);
                meetingMemberWrapData.setIsMute(true);
            } else if (audioStatus == 6L) {
                meetingMemberWrapData.setVoiceType(VoiceType.TEL);
                meetingMemberWrapData.setIsMute(true);
            } else {
                meetingMemberWrapData.setVoiceType(VoiceType.NONE);
                meetingMemberWrapData.setIsMute(false);
            }

            // Speaking and video sharing are read from session user properties. A missing property
            // or a zero value means off.
            CGNetTangVariant speaking = userNet.getProperty("isSpeaking");
            if (speaking != null && speaking.getUintVal() != 0L) {
                meetingMemberWrapData.setIsSpeaking(true);
            } else {
                meetingMemberWrapData.setIsSpeaking(false);
            }

            CGNetTangVariant shareStatus = userNet.getProperty("videoShareStatus");
            if (shareStatus != null && shareStatus.getIntVal() != 0) {
                meetingMemberWrapData.setIsVideoShared(true);
            } else {
                meetingMemberWrapData.setIsVideoShared(false);
            }

            // The desktop flag is set only while a share is active and this user's conference id
            // equals the stored sharer id.
            if (isDesktopSharing() && userNet.getUserID() == desktopShareUserId) {
                meetingMemberWrapData.setIsDesktopShared(true);
            } else {
                meetingMemberWrapData.setIsDesktopShared(false);
            }
            member.setStatus(UserStatus.UserStatus_Joined);
        }

        // The entity gets the member's current details. When the wrapper's entity is the member
        // object itself, as for the local wrapper, these writes change nothing.
        meetingMemberWrapData.getUserEntity().userId = member.userId;
        meetingMemberWrapData.getUserEntity().avatar = member.avatar;
        meetingMemberWrapData.getUserEntity().name = member.name;
        meetingMemberWrapData.getUserEntity().setUserType(member.getUserType());
        meetingMemberWrapData.getUserEntity().setStatus(member.getStatus());
        return true;
    }

    /**
     * Binds a view to a conference user in the renderer. It does nothing for a null view, an
     * unready session or a missing renderer.
     */
    private void bindSurfaceToUser(long usrId, Object view) {
        if (sdk.isReady() && view != null) {
            VoipVideoRender videoRender = sdk.getVideoRender();
            if (videoRender == null) {
                return;
            }
            videoRender.bindSurface(usrId, view, 1);
        }
    }

    /**
     * Gives a wrapper a newly obtained surface and binds it. For the local user, the camera
     * surface is rebound, and for a new binding the remote view is also configured on a later
     * handler turn. For a remote user, the old renderer surface is removed and the new one bound,
     * posted when it replaces an old one. If the callback supplies no view, nothing is bound.
     */
    private void attachVideoSurface(VoipMeetingMemberWrapData wrapData) {
        if (getCallback() == null) {
            return;
        }

        if (wrapData == null) {
            return;
        }

        String userID = wrapData.getUserEntity().userId;

        // The local user is told apart from remote users by user id. The renderer calls differ:
        // local camera binding versus remote attachment by conference id.
        if (selfMember.userId.equals(userID)) {
            if (wrapData.getVideoSurface() != null) {
                unbindLocalSurface();
                if (getCallback() != null) {
                    getCallback().onSurfaceDetached(wrapData.getUserEntity().userId, wrapData.getVideoSurface());
                }

                wrapData.setVideoSurface(null);
                // The callback owns the surfaces. Each detach tells it, and each attach asks it
                // for a fresh view.
                Object view = getCallback().obtainSurface(userID);
                if (view == null) {
                    return;
                }

                bindLocalSurface(view);
                wrapData.setVideoSurface(view);
            } else {
                Object view = getCallback().obtainSurface(userID);
                if (view == null) {
                    return;
                }

                bindLocalSurface(view);
                final long userId = wrapData.getConfUserId();
                // The conference id is copied into a final local so that the posted task uses the
                // value from the time of attachment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        configureRemoteView(userId);
                    }
                });
                wrapData.setVideoSurface(view);
            }
        } else {
            if (wrapData.getVideoSurface() != null) {
                unbindRemoteSurface(wrapData.getConfUserId());
                if (getCallback() != null) {
                    getCallback().onSurfaceDetached(wrapData.getUserEntity().userId, wrapData.getVideoSurface());
                }
                Object view = getCallback().obtainSurface(userID);
                if (view == null) {
                    return;
                }
                final long userIdLs = wrapData.getConfUserId();
                // Binding is posted after the old remote surface was removed, so removal and
                // binding happen on separate handler turns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindRemoteSurface(userIdLs, view);
                    }
                });
                wrapData.setVideoSurface(view);
            } else {
                Object view = getCallback().obtainSurface(userID);
                if (view == null) {
                    return;
                }
                bindRemoteSurface(wrapData.getConfUserId(), view);
                wrapData.setVideoSurface(view);
            }
        }
    }

    private void setSpeakerOn(boolean speakerOn) {
        Context ctx = appContext;
        if (ctx == null) {
            return;
        }

        // Switching on sets the audio mode to in-call before routing to the speaker. Switching off
        // only turns the speaker off and leaves the mode as it is.
        if (speakerOn) {
            try {
                AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                // Only the off path checks the service for null. On the on path, a null service
                // throws inside the try and is caught.
                if (am != null) {
                    am.setSpeakerphoneOn(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void bindLocalSurface(Object view) {
        if (sdk.isReady() && view != null) {
            VoipVideoRender videoRender = sdk.getVideoRender();
            if (videoRender == null) {
                return;
            }
            long cnt = videoRender.getSurfaceCount();
            // Example: with 2 surfaces, index 1 binds. If the index were 2, no local binding would
            // happen.
            if (surfaceIndex >= 0 && surfaceIndex < cnt) {
                videoRender.bindLocalSurface(surfaceIndex, view, 1);
            }
        }
    }

    /**
     * Passes the remote render size and the current camera surface index to the renderer for the
     * given conference user. It does nothing while the session is unready or the index is out of
     * range.
     */
    private void configureRemoteView(long userId) {
        if (!sdk.isReady()) {
            return;
        }

        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }
        long cnt = videoRender.getSurfaceCount();
        if (surfaceIndex >= 0 && surfaceIndex < cnt) {
            // The sizes come from `remoteWidth` and `remoteHeight`, which only the constructor
            // sets.
            videoRender.configureRemote(userId, surfaceIndex, remoteWidth, remoteHeight);
        }
    }

    /**
     * Builds the member list in a fixed order: the local user first, then session users not yet
     * listed, then group members or the peer not yet listed. Lookups by user id prevent duplicates
     * across the three sources. Each wrapper is filled through `fillWrapData`, so calling this can
     * also add unknown users to the group or make one the peer.
     */
    private List<VoipMeetingMemberWrapData> buildMemberList() {
        List<VoipMeetingMemberWrapData> result = new ArrayList<VoipMeetingMemberWrapData>();
        if (selfMember == null) {
            return result;
        }

        // The local wrapper's entity is the local member object itself, so status updates in
        // `fillWrapData` apply directly to `selfMember`.
        VoipMeetingMemberWrapData selfData = new VoipMeetingMemberWrapData();
        selfData.setUserEntity(selfMember);
        fillWrapData(selfMember.userId, selfMember.domainId, selfData);
        result.add(selfData);

        // first update by sdk
        if (sdk.isReady()) {
            long userCount = sdk.getUserCount();
            for (int i = 0; i < userCount; ++i) {
                IGNetTangUser userNet = sdk.getUserAt(i);
                if (userNet != null) {
                    // A session user's app identity is taken from `VoipUserIdentity`. The phone
                    // registered in `CallManager` for this conference is passed where a domain id
                    // is expected.
                    String id = VoipUserIdentity.userIdOf(userNet);
                    VoipMeetingMemberWrapData wrap = findWrapByUser(id, result);
                    if (wrap != null) {
                        continue;
                    }
                    VoipMeetingMemberWrapData d = new VoipMeetingMemberWrapData();
                    fillWrapData(id, CallManager.getInstance().getUserPhone(confId, id), d);
                    result.add(d);
                }
            }
        }

        // then the group members (or the peer) that the sdk does not know yet
        if (group != null) {
            // Group members that have not joined the session yet still get wrappers, with their
            // status taken from `fillWrapData`.
            for (VoipMeetingMember peer : group.members) {
                VoipMeetingMemberWrapData wrap = findWrapByUser(peer.userId, result);
                if (wrap != null) {
                    continue;
                }
                VoipMeetingMemberWrapData d = new VoipMeetingMemberWrapData();
                fillWrapData(peer.userId, peer.domainId, d);
                result.add(d);
            }
        } else {
            if (peerMember != null) {
                VoipMeetingMemberWrapData wrap = findWrapByUser(peerMember.userId, result);
                if (wrap == null) {
                    VoipMeetingMemberWrapData d = new VoipMeetingMemberWrapData();
                    // The peer wrapper also shares its entity object with `peerMember`.
                    d.setUserEntity(peerMember);
                    fillWrapData(peerMember.userId, peerMember.domainId, d);
                    result.add(d);
                }
            }
        }

        return result;
    }

    /**
     * Attaches a remote view at once, then sets its render size on a later handler turn. The
     * session and renderer are checked again then because they may have changed.
     */
    private void bindRemoteSurface(long userId, Object view) {
        if (!sdk.isReady()) {
            return;
        }

        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }

        videoRender.attachRemoteSurface(userId, view, 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!sdk.isReady()) {
                    return;
                }

                VoipVideoRender videoRender = sdk.getVideoRender();
                if (videoRender == null) {
                    return;
                }
                // The local width and height are used as the remote user's size here.
                videoRender.setRemoteSize(userId, localWidth, localHeight);
            }
        });
    }

    /**
     * Maps a user id to a phone number, but only for the current peer. Any other user, no peer or
     * an empty id gives an empty string.
     */
    private String resolvePhoneByUser(String userId) {
        if (peerMember == null || TextUtils.isEmpty(userId)) {
            return "";
        }

        if (userId.equals(peerMember.userId)) {
            return peerMember.getPhone();
        } else {
            return "";
        }
    }

    /**
     * Unbinds the local camera surface without first checking that the session is ready.
     */
    private void unbindLocalSurface() {
        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }

        videoRender.unbindLocal();
    }

    /**
     * Removes a conference user's renderer entry. It is guarded by the same camera-index range
     * check as local binding.
     */
    private void unbindSurfaceByUser(long userId) {
        if (!sdk.isReady()) {
            return;
        }

        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }

        long cnt = videoRender.getSurfaceCount();
        if (surfaceIndex >= 0 && surfaceIndex < cnt) {
            videoRender.removeRemoteUser(userId);
        }
    }

    /**
     * Finds the conference id for an app user id by scanning session users. Type 0 users match by
     * name. Type 1 users match when their name is the peer's phone and `name` is the peer's user
     * id. The first match wins. It returns 0 when the session is unready, there is no local
     * member, or nothing matches.
     */
    private long getUserIdByName(String name) {
        if (!sdk.isReady()) {
            return 0L;
        }

        if (selfMember == null) {
            return 0L;
        }

        IGNetTangUser userNet;
        long userId = 0L;
        long userCount = sdk.getUserCount();
        for (int index = 0; index < userCount; index++) {
            userNet = sdk.getUserAt(index);
            if (userNet == null) {
                continue;
            }

            // Example: the local user id matches a type 0 user named the same. For the peer,
            // either their own type 0 entry or their phone's type 1 entry can be returned,
            // whichever comes first.
            if (userNet.getUserType() == 0L) {
                if (userNet.getUserName().equals(name)) {
                    userId = userNet.getUserID();
                }
            } else if (userNet.getUserType() == 1L) {
                String phoneLs = resolvePhoneByUser(name);
                if (!TextUtils.isEmpty(phoneLs) && userNet.getUserName().equals(phoneLs)) {
                    userId = userNet.getUserID();
                }
            }

            // A conference id of 0 means no match, so scanning continues past users that did not
            // match.
            if (userId != 0L) {
                break;
            }

        }
        return userId;
    }

    private void unbindRemoteSurface(long userId) {
        if (!sdk.isReady()) {
            return;
        }

        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }
        videoRender.removeRemoteSurface(userId);
    }

    // Accessor for the shared singleton.
    public static VoipCallManager getInstance() {
        // The instance is created on the first call and kept afterwards. Every caller gets the
        // same object.
        if (instance == null) {
            instance = new VoipCallManager();
        }
        return instance;
    }

    private VoipCallManager() {
        // The handler starts on the main looper. `resetCallData` later replaces it with one bound
        // to the caller's thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.dialNumber = "";
        this.ui = null;
        this.callback = null;
        this.videoShareActive = false;
        this.spotlightUserId = "";
        this.pinnedToSelf = false;
        this.p2pCall = false;
        this.surfaceIndex = 1;
        this.remoteWidth = 360;
        this.remoteHeight = 640;
        this.localWidth = 360;
        this.localHeight = 640;
        this.dialedPhone = "";
        this.phoneState = PhoneState.PhoneState_Idle;
        this.callDuration = 0L;
        this.callStartTime = 0L;
        this.durationTimer = null;
        this.durationTask = null;
        this.noAnswerTimer = null;
        this.noAnswerTask = null;
        this.leaveTimer = null;
        this.leaveTask = null;
        this.supportCached = false;
        this.callingStarted = false;
        this.desktopShareUserId = 0L;
    }

    public VoipShareEngine getShareEngine() {
        if (!sdk.isReady()) {
            return null;
        }
        return sdk.getShareEngine();
    }

    public void init(Context context, String apiDir) {
        try {
            appContext = context;
            // The session library is initialised globally before the first session object is
            // created. Calling this again re-runs the global init but keeps the existing session.
            VoipSdkSession.initSdk(context, apiDir);
            if (sdk == null) {
                sdk = new VoipSdkSession();
            }
            // Any exception here is only printed. If it happens before `sdk` is created, `sdk`
            // stays null and every later session access fails.
            CallStateNotifier.getInstance().init(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the conference id, meeting info and voip type together. Ended transitions and
     * `resetCallData` clear all three through `clearSession`.
     */
    public void setSession(String confId, MeetingInfo meetingInfo, VoipType voipType) {
        setConfId(confId);
        setMeetingInfo(meetingInfo);
        setVoipType(voipType);
    }

    /**
     * Starts a group call. All previous call data is wiped, then the caller's type, local member
     * and group are stored, and the state goes to Init. No no-answer timer is started for groups.
     */
    public void startGroupCall(int type, VoipMeetingMember member, VoipMeetingGroup group) {
        resetCallData();
        callingStarted = false;
        callType = type;
        selfMember = member;
        this.group = group;
        p2pCall = false;
        changeCallState(CallState.CallState_Init);
        // UI work is posted so it runs on the handler after the state change has been published.
        handler.post(() -> refreshCallerUi());
    }

    /**
     * Starts a person-to-person call from a clean state and sets `p2pCall`. The originator gets
     * the 60-second no-answer timer. Both parties are added to the UI on the next handler turn,
     * and only the originator sees the connecting screen.
     */
    public void startP2pCall(int type, VoipMeetingMember member, VoipMeetingMember peer) {
        resetCallData();
        callingStarted = false;
        this.callType = type;
        selfMember = member;
        peerMember = peer;
        p2pCall = true;
        changeCallState(CallState.CallState_Init);
        if (member.getUserType() == UserType.Originator) {
            startNoAnswerTimer();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getUi() != null) {
                    getUi().addMember(getSelfMember().userId, getSelfMember().domainId);
                    getUi().addMember(getPeerMember().userId, getPeerMember().domainId);
                    if (getSelfMember().getUserType() == UserType.Originator) {
                        getUi().showConnecting();
                    }

                }
            }
        });
    }

    /**
     * Dials the peer's phone number through the audio engine. Without a peer or phone number it
     * does nothing.
     */
    public void redialPeer() {
        if (peerMember != null && !TextUtils.isEmpty(peerMember.getPhone())) {
            callPhone(peerMember.getPhone());
        }
    }

    /**
     * Ends the call from the local side, for either role. The state and remote user count are read
     * before `reset`, because `reset` drives the state to Ending or Ended and may release the
     * session. The UI hears of the end only if the call had got past Init. Without a local member
     * nothing happens.
     */
    public void hangUp() {
        VoipMeetingMember member = getSelfMember();
        if (member == null) {
            return;
        }
        int size;
        if (UserType.Originator == member.getUserType()) {
            if (getUi() != null) {
                getUi().onCallEndedByHost();
            }

            CallState callState = getCallState();
            size = getRemoteUserCount();
            reset();
            // A call still in Idle or Init never connected, so no call-ended notice or count goes
            // to the UI.
            if (CallState.CallState_Idle != callState && CallState.CallState_Init != callState) {
                notifyCallEnded(size);
            }
        } else if (UserType.Recipient == member.getUserType()) {

            if (getUi() != null) {
                isInMeeting();
            }

            CallState callState = getCallState();
            size = getRemoteUserCount();
            reset();
            if (CallState.CallState_Idle != callState && CallState.CallState_Init != callState) {
                notifyCallEnded(size);
            }
        }
    }

    /**
     * Audio becoming ready can complete the move into Calling. A false value is ignored.
     */
    public void onAudioReady(boolean audioReady) {
        if (!audioReady) {
            return;
        }
        tryEnterCalling();
    }

    /**
     * Mutes or unmutes the local user in the audio engine using its conference id. It does nothing
     * when the session is unready, the local user is not found (id 0), or there is no engine.
     */
    public void setMicMuted(boolean mute) {
        if (!sdk.isReady()) {
            return;
        }

        long userId = getSelfUserId();
        if (userId == 0L) {
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine == null) {
            return;
        }

        // The engine takes an array of user ids and a count. Here it is a one-element array.
        intArray audioUserArray = new intArray(1);
        audioUserArray.setitem(0, userId);
        if (mute) {
            audioEngine.muteUsers(audioUserArray, 1);
        } else {
            audioEngine.unmuteUsers(audioUserArray, 1);
        }
    }

    /**
     * Without a ready session, the system audio service is switched directly and the callback is
     * told at once. With a session, the audio engine is switched and no callback is sent from
     * here.
     */
    public void setSpeakerphone(boolean sPhone) {
        if (!sdk.isReady()) {
            setSpeakerOn(sPhone);
            notifyLoudspeakerChanged(sPhone);
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            if (sPhone) {
                audioEngine.enableSpeakerphone();
            } else {
                audioEngine.disableSpeakerphone();
            }
        }
    }

    public boolean isLoudSpeakerOn() {
        if (!sdk.isReady()) {
            return isSpeakerOn();
        }

        boolean status = false;
        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            // The engine writes the property into the variant, which is then read as a boolean.
            // Without an engine the result stays false.
            CGNetTangVariant val = new CGNetTangVariant();
            audioEngine.getProperty("loudSpeakerStatus", val);
            status = val.getBoolVal();
        }

        return status;
    }

    public boolean isVoipSupported() {
        // Only a true result is cached. A false result leads to `VoipDeviceSupport` being asked
        // again next time.
        boolean supported = supportCached;
        if (supported) {
            return supported;
        }
        return supportCached = VoipDeviceSupport.isSupported();
    }

    /**
     * Stops the local audio through the engine. It is used before dialing out and during `reset`.
     */
    public void stopAudio() {
        if (!sdk.isReady()) {
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            audioEngine.stopAudio();
        }
    }

    /**
     * Stops every audio stream and then dials the peer's phone. Dialing happens only when an audio
     * engine exists.
     */
    public void stopAudioAndRedial() {
        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            audioEngine.stopAll();
            redialPeer();
        }
    }

    /**
     * Dials a single number with user id 0 in the dial request. It does not touch `phoneState` or
     * `dialedPhone`, unlike `startPhoneCall`.
     */
    public void callPhone(String phone) {
        if (!sdk.isReady()) {
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            PhoneCallNum phoneCallNum = new PhoneCallNum();
            phoneCallNum.setNUserID(0L);
            phoneCallNum.setSPhoneNum(phone);
            phoneCallNumArray phoneCallNumArray = new phoneCallNumArray(1);
            phoneCallNumArray.setitem(0, phoneCallNum);
            audioEngine.dialPhones(phoneCallNumArray, 1);
        }

    }

    /**
     * Hangs up the local phone leg only while it is Connecting or Connected. The state is set to
     * Idle before the engine call, so a repeated call does nothing. `dialedPhone` is cleared in
     * every case once the session is ready.
     */
    public void releasePhoneCall() {
        if (!sdk.isReady()) {
            return;
        }

        if (phoneState != PhoneState.PhoneState_Idle && phoneState != PhoneState.PhoneState_Disconnect) {
            phoneState = PhoneState.PhoneState_Idle;
            VoipAudioEngine audioEngine = sdk.getAudioEngine();
            if (audioEngine != null) {
                long userId = getSelfUserId();
                intArray ids = new intArray(1);
                ids.setitem(0, userId);
                audioEngine.releasePhones(ids, 1);
            }

        }
        dialedPhone = "";
    }

    public void stopPhoneCall() {
        if (!sdk.isReady()) {
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            // A live leg is released first so `phoneState` returns to Idle before all audio stops.
            if (phoneState == PhoneState.PhoneState_Connecting || phoneState == PhoneState.PhoneState_Connected) {
                releasePhoneCall();
            }

            dialedPhone = "";
            audioEngine.stopAll();
        }
    }

    /**
     * Dials a phone number for the local user. If a phone leg is already active it is released,
     * and the new number is dialed one second later. Otherwise local audio is stopped and the
     * number is dialed at once. Either way `phoneState` becomes Connecting and the UI shows the
     * number. It does nothing if the session is unready or the local user is not found.
     */
    public void startPhoneCall(String phone) {
        if (!sdk.isReady()) {
            return;
        }
        long userId = getSelfUserId();
        if (userId == 0L) {
            return;
        }

        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            boolean needStop = false;

            if (phoneState == PhoneState.PhoneState_Connecting || phoneState == PhoneState.PhoneState_Connected) {
                needStop = true;
                releasePhoneCall();
            } else {
                stopAudio();
            }

            // The delayed branch reads `dialedPhone` and the local id again when it runs, so a
            // change to `dialedPhone` within that second changes the number dialed.
            dialedPhone = phone;
            if (needStop) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneCallNum phoneCallNum = new PhoneCallNum();
                        phoneCallNum.setNUserID(getSelfUserId());
                        phoneCallNum.setSPhoneNum(dialedPhone);
                        phoneCallNumArray phoneCallNumArray = new phoneCallNumArray(1);
                        phoneCallNumArray.setitem(0, phoneCallNum);
                        VoipAudioEngine audioEngine = sdk.getAudioEngine();
                        if (audioEngine != null) {
                            audioEngine.dialPhones(phoneCallNumArray, 1);
                        }

                        phoneState = PhoneState.PhoneState_Connecting;
                        if (getUi() != null) {
                            getUi().showDialing(dialedPhone);
                        }
                    }
                }, 1000L);
            } else {
                PhoneCallNum phoneCallNum = new PhoneCallNum();
                phoneCallNum.setNUserID(userId);
                phoneCallNum.setSPhoneNum(dialedPhone);
                phoneCallNumArray phoneCallNumArray = new phoneCallNumArray(1);
                phoneCallNumArray.setitem(0, phoneCallNum);
                sdk.getAudioEngine();
                audioEngine.dialPhones(phoneCallNumArray, 1);
                this.phoneState = PhoneState.PhoneState_Connecting;
                if (getUi() != null) {
                    getUi().showDialing(dialedPhone);
                }
            }
        }
    }

    /**
     * Reports whether video share mode is on. `setMeetingState` uses this to decide whether to
     * save a spotlight.
     */
    @Override
    public boolean isHost() {
        return this.videoShareActive;
    }

    /**
     * Hands a view to the share engine for desktop-share display. A null view, an unready session
     * or a missing engine does nothing.
     */
    public void setShareView(ImageView view) {
        if (view == null) {
            return;
        }

        if (!sdk.isReady()) {
            return;
        }
        VoipShareEngine shareEngine = sdk.getShareEngine();
        if (shareEngine == null) {
            return;
        }
        shareEngine.attachView(view);
    }

    /**
     * Stops desktop sharing, and after a handler turn tells the callback to update the share UI.
     * It is skipped once the call is Ending or Ended, which is why `reset` calls it before moving
     * to Ending.
     */
    public void stopDesktopShare() {
        if (!sdk.isReady()) {
            return;
        }
        if (getCallState() == CallState.CallState_Ending || getCallState() == CallState.CallState_Ended) {
            return;
        }

        VoipShareEngine shareEngine = sdk.getShareEngine();
        if (shareEngine == null) {
            return;
        }
        shareEngine.stopShare();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallback() != null) {
                    getCallback().onShareStopUi();
                }
            }
        });
    }

    /**
     * Reads the current desktop sharer from the share engine and stores it, or stores 0 when none.
     * A non-zero sharer has its wrapper refreshed so its desktop flag is set. The callback gets
     * share-started even when the id read was zero.
     */
    public void refreshShareUser() {
        VoipShareEngine shareEngine = sdk.getShareEngine();
        if (shareEngine == null) {
            return;
        }

        CGNetTangVariant val = new CGNetTangVariant();
        shareEngine.getProperty("shareUserID", val);
        // The id is cleared first, so a zero reading leaves `isDesktopSharing` false.
        desktopShareUserId = 0L;
        if (val.getUintVal() != 0L) {
            desktopShareUserId = val.getUintVal();
            refreshMemberVideo(getUserIdentityById(desktopShareUserId));
        }

        if (getCallback() != null) {
            getCallback().onDesktopShareStarted();
        }
    }

    /**
     * Handles a reconnect attempt while a session exists. The state goes to ReConnecting, and then
     * on to Disconnected whenever the session reports any non-zero connection state.
     */
    public void onNetworkReconnecting() {
        if (sdk.isReady()) {
            changeCallState(CallState.CallState_ReConnecting);
            if (sdk.getConnectionState() != 0) {
                this.changeCallState(CallState.CallState_Disconnected);
            }

        }
    }

    /**
     * Returns to Calling only from ReConnecting or Disconnected. Any other state is left
     * unchanged.
     */
    public void onReconnected() {
        if (getCallState() == CallState.CallState_ReConnecting || getCallState() == CallState.CallState_Disconnected) {
            changeCallState(CallState.CallState_Calling);
        }
    }

    /**
     * Conference id of the local user, found by name through `getUserIdByName`. It is 0 when the
     * session is unready, there is no local member, or the user has not joined yet.
     */
    private long getSelfUserId() {
        if (!sdk.isReady()) {
            return 0L;
        }

        if (selfMember == null) {
            return 0L;
        }

        return getUserIdByName(selfMember.userId);
    }

    @Override
    public void setCurrentMeetingId(String meetingId) {
        List<String> list = new ArrayList<String>();
        list.add(meetingId);
        removeMembers(list);
    }

    /**
     * True only when the user is in the shared-video list and currently holds a bound surface.
     */
    public boolean hasVideoForUser(String userId) {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        if (list == null) {
            return false;
        }
        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrapData : list) {
            if (wrapData != null && wrapData.getUserEntity().userId.equals(userId) && wrapData.getVideoSurface() != null) {
                wrap = wrapData;
                break;
            }
        }

        return wrap != null;
    }

    /**
     * Count of users the session reports. Zero while unready. `hangUp`, `endCallClick` and
     * `removeMember` read it.
     */
    public int getRemoteUserCount() {
        if (!sdk.isReady()) {
            return 0;
        } else {
            return (int) sdk.getUserCount();
        }
    }

    public VoipCallUi getUi() {
        return this.ui;
    }

    public void setUi(VoipCallUi call) {
        this.ui = call;
    }

    /**
     * Returns the cached member list, built on first use. The same list object is edited in place
     * by `upsertWrap`, `removeWrap` and `setMeetingGroup` until `resetCallData` drops it.
     */
    @NonNull
    public List<VoipMeetingMemberWrapData> getWrapList() {
        if (memberWraps == null) {
            memberWraps = buildMemberList();
        }

        return memberWraps;
    }

    /**
     * Returns the live shared-video subset, or null when the session is unready or there are no
     * members. It is built once from each wrapper's shared flag. After that, callers change the
     * returned list directly.
     */
    public List<VoipMeetingMemberWrapData> getVideoSharedList() {
        if (!sdk.isReady()) {
            return null;
        } else {
            List<VoipMeetingMemberWrapData> list = getWrapList();
            if (list == null || list.size() == 0) {
                videoSharedWraps = null;
                return null;
            } else {
                // Once built, the list is not recomputed from the flags. Only `markVideoShared`,
                // `unmarkVideoShared`, `switchVideoTo` and `releaseVideoSurfaces` change it.
                if (videoSharedWraps == null) {
                    videoSharedWraps = new ArrayList<>();
                    for (VoipMeetingMemberWrapData wrap : list) {
                        if (wrap == null) {
                            continue;
                        }
                        if (wrap.isVideoShared()) {
                            videoSharedWraps.add(wrap);
                        }
                    }
                }
                return videoSharedWraps;
            }
        }
    }

    /**
     * Detaches the surface of the named member. With `releaseBindings` true, the local user's
     * renderer entry is also removed.
     */
    public void updateVideoForUser(String userId, boolean releaseBindings) {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        VoipMeetingMemberWrapData wrap = null;
        if (list != null) {
            for (VoipMeetingMemberWrapData wrapData : list) {
                if (wrapData != null && wrapData.getUserEntity().userId.equals(userId)) {
                    wrap = wrapData;
                    break;
                }
            }
        }

        if (wrap != null) {
            detachVideoSurface(wrap, releaseBindings);
        }
    }

    /**
     * Asks the audio engine whether audio data is flowing. It is false when there is no engine.
     */
    public boolean isAudioDataReady() {
        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine == null) {
            return false;
        }
        CGNetTangVariant result = new CGNetTangVariant();
        audioEngine.getProperty("audioDataReady", result);
        return result.getBoolVal();
    }

    /**
     * Copies a new title and id into the current group and refreshes the member UI if either
     * changed. It does nothing outside a meeting or for a null argument.
     */
    public void updateGroupInfo(VoipMeetingGroup group) {
        if (this.group == null) {
            return;
        }
        if (group == null) {
            return;
        }
        boolean changed = false;
        if (this.group.title != group.title) {
            this.group.title = group.title;
            changed = true;
        }

        if (!this.group.id.equals(group.id)) {
            this.group.id = group.id;
            changed = true;
        }

        if (changed && getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    /**
     * True when no wrapper other than the local one has a status other than Left or Rejected. An
     * empty list also gives true. For example, with one remote Joined it returns false, and
     * `reset` then ends the meeting instead of leaving it.
     */
    public boolean isAllOthersGone() {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (list == null || list.size() == 0) {
            return true;
        }
        boolean left = false;
        for (VoipMeetingMemberWrapData wrap : list) {
            if (wrap == null) {
                continue;
            }
            // NotJoined members count as still present, so invited members who never answered keep
            // the meeting from being just left.
            if (!wrap.isMySelf() && wrap.getUserStatus() != UserStatus.UserStatus_Left && wrap.getUserStatus() != UserStatus.UserStatus_Rejected) {
                left = true;
                break;
            }
        }
        return !left;
    }

    /**
     * Binds a given surface to a member in the shared-video list and records it on the wrapper.
     * Members not in that list are ignored.
     */
    public void setUserSurface(String userId, Object surface) {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        VoipMeetingMemberWrapData wrap = null;
        if (list != null) {
            for (VoipMeetingMemberWrapData wrapData : list) {
                if (wrapData != null && wrapData.getUserEntity().userId.equals(userId)) {
                    wrap = wrapData;
                    break;
                }
            }
        }

        if (wrap != null) {
            bindSurfaceToUser(wrap.getConfUserId(), surface);
            wrap.setVideoSurface(surface);
        }
    }

    @Override
    @NonNull
    public List<VoipMeetingMember> getMembers() {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        List<VoipMeetingMember> members = new ArrayList<VoipMeetingMember>();
        for (VoipMeetingMemberWrapData wrap : list) {
            VoipMeetingMember member = wrap.getUserEntity();
            if (UserStatus.UserStatus_Joined.equals(member.getStatus()) || UserStatus.UserStatus_NotJoined.equals(member.getStatus())) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Only acts during a meeting. It removes each id from the group and the wrapper list, then
     * refreshes the UI once.
     */
    @Override
    public void removeMembers(List<String> list) {
        if (group == null) {
            return;
        }
        removeMembers2(list);
        if (getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    /**
     * Looks up the sharer's wrapper by conference id. The non-zero check matters because wrappers
     * of users not in the session also carry conference id 0.
     */
    public VoipMeetingMemberWrapData getDesktopShareWrap() {
        if (!isDesktopSharing()) {
            return null;
        } else {
            return findWrapByConfId(this.desktopShareUserId);
        }
    }

    /**
     * First wrapper whose conference id matches, or null.
     */
    VoipMeetingMemberWrapData findWrapByConfId(long confId) {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (list == null) {
            return null;
        }

        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrapData : list) {
            if (wrapData != null && wrapData.getConfUserId() == confId) {
                wrap = wrapData;
                break;
            }
        }
        return wrap;
    }

    /**
     * Refreshes the wrapper for `id`, or creates and appends one. If refreshing an existing
     * wrapper fails, that wrapper is removed and null is returned. A new wrapper is appended only
     * when filling succeeds. Because it goes through `fillWrapData`, it can also add the user to
     * the group or set the peer.
     */
    public VoipMeetingMemberWrapData upsertWrap(String id, String domainId) {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        VoipMeetingMemberWrapData wrap = findWrapByUser(id, list);
        if (wrap != null) {
            if (!fillWrapData(id, domainId, wrap)) {
                list.remove(wrap);
                return null;
            }
        } else {
            wrap = new VoipMeetingMemberWrapData();
            if (!fillWrapData(id, domainId, wrap)) {
                return null;
            }
            list.add(wrap);
        }

        return wrap;
    }

    public void removeMember(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Person to person, the other side leaving while the session holds one user or fewer ends
        // the whole call, and the UI is told only if the end completed to Ended.
        if (!isInMeeting()) {
            if (selfMember != null && !id.equals(selfMember.userId)
                    && getCallState() != CallState.CallState_Ending && getRemoteUserCount() <= 1) {
                reset();
                if (getCallState() == CallState.CallState_Ended) {
                    notifyCallEnded(0);
                }
                return;
            }
        }
        // In a meeting, or when the call goes on, the member is kept in the list but marked Left,
        // with its video share and speaking status cleared first.
        List<VoipMeetingMemberWrapData> list = getWrapList();
        VoipMeetingMemberWrapData wrap = findWrapByUser(id, list);
        if (wrap != null) {
            if (wrap.isVideoShared()) {
                long confUserId = wrap.getConfUserId();
                unmarkVideoShared(confUserId);
            }
            setSpeakingStatus(wrap.getUserID(), false);
            wrap.getUserEntity().setStatus(UserStatus.UserStatus_Left);
            if (getCallback() != null) {
                getCallback().refreshMembers();
            }
        }
    }

    /**
     * Maps a join-status value. Success tries to enter Calling, and a person-to-person call still
     * in StartCall then waits. A reconnect success resumes Calling. Network connect or auth
     * failures end the call. Failures to get conference or user info also end it. Any other status
     * changes nothing.
     */
    public void onJoinStatus(int statusValue) {
        if (TANG_JOINCONF_STATUS.swigToEnum(statusValue) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED) {
            if (!tryEnterCalling() && !isInMeeting()) {
                if (getCallState() == CallState.CallState_StartCall) {
                    changeCallState(CallState.CallState_Waiting);
                }
            }
        } else if (TANG_JOINCONF_STATUS.swigToEnum(statusValue) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
            onReconnected();
        } else if (TANG_JOINCONF_STATUS.swigToEnum(statusValue) != TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED && TANG_JOINCONF_STATUS.swigToEnum(statusValue) != TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) {
            if (TANG_JOINCONF_STATUS.swigToEnum(statusValue) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED || TANG_JOINCONF_STATUS.swigToEnum(statusValue) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED) {
                changeCallState(CallState.CallState_Ending);
                changeCallState(CallState.CallState_Ended);
                notifyCallEnded(0);
            }
        } else {
            // The state passes through Ending to Ended so observers see both steps. The UI is then
            // told with a count of 0.
            changeCallState(CallState.CallState_Ending);
            changeCallState(CallState.CallState_Ended);
            notifyCallEnded(0);
        }
    }

    /**
     * A network disconnect only marks the call Disconnected so it can recover. Any other reason
     * stops the timer, ends the call, tells the UI and wipes all call data.
     */
    public void onLeaveReason(int reasonValue) {

        if (TANG_LEFTCONF_REASON.swigToEnum(reasonValue) == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            changeCallState(CallState.CallState_Disconnected);
        } else {
            cancelDurationTimer();
            changeCallState(CallState.CallState_Ended);
            notifyCallEnded(0);
            // Wiping happens last, after Ended and the UI notice, because it replaces the session
            // and handler.
            resetCallData();
        }
    }

    @Override
    public VoipMeetingGroup getMeetingGroup() {
        VoipMeetingGroup group = new VoipMeetingGroup();
        group.members = new CopyOnWriteArrayList<VoipMeetingMember>();
        group.members.add(getSelfMember());
        group.members.add(getPeerMember());
        this.group = group;
        return group;
    }

    public VoipMeetingGroup getGroup() {
        return this.group;
    }

    public VoipMeetingMember getSelfMember() {
        return this.selfMember;
    }

    @Override
    public void updateMemberStatus(@NonNull VoipMeetingMember member, UserStatus status) {
        List<VoipMeetingMember> members = new ArrayList<VoipMeetingMember>();
        members.add(member);
        updateMembersAndNotify(members, status);
    }

    /**
     * The caller must make sure a group exists, because it is dereferenced without a check.
     * Existing members get the new status, and unknown ones are given the status and appended.
     * Each is then refreshed in the wrapper list.
     */
    public void updateMembers(List<VoipMeetingMember> list, UserStatus status) {
        boolean exists;
        for (VoipMeetingMember member : list) {
            exists = false;

            // Members are matched by user id, not by object identity, so an incoming copy updates
            // the stored record.
            for (VoipMeetingMember existing : group.members) {
                if (existing != null && member.userId.equals(existing.userId)) {
                    exists = true;
                    existing.setStatus(status);
                    break;
                }
            }

            if (!exists) {
                member.setStatus(status);
                group.members.add(member);
            }

            upsertWrap(member.userId, member.domainId);
        }
    }

    public void updateMembersAndNotify(List<VoipMeetingMember> list, UserStatus status) {
        if (group == null) {
            return;
        }
        updateMembers(list, status);

        if (getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    public void notifyRemoteVideoUser(long userId) {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        if (list == null) {
            return;
        }

        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrapData : list) {
            if (wrapData != null && wrapData.getConfUserId() == userId) {
                wrap = wrapData;
                break;
            }
        }

        if (wrap == null) {
            return;
        }

        final String userIds = wrap.getUserEntity().userId;
        final String domain = wrap.getUserEntity().domainId;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCallback() != null) {
                    getCallback().onRemoteVideoUser(userIds, domain);
                }
            }
        }, 100L);
    }

    /**
     * Copies a changed avatar or non-null name onto the stored local, group or peer member. The
     * wrapper is refreshed and the UI updated only when something changed and a callback is set.
     * Nothing happens without a local member, without a group or peer, or for an unknown user.
     */
    public void updateMemberInfo(VoipMeetingMember member) {
        if (this.selfMember == null) {
            return;
        }
        if (this.group == null && this.peerMember == null) {
            return;
        }
        if (member == null) {
            return;
        }
        boolean changed = false;
        UserHandleInfo target = null;
        // The target is the stored record that wrappers point to, so edits here are visible in the
        // member UI after the refresh.
        if (member.userId.equals(selfMember.userId)) {
            target = selfMember;
        } else {
            if (this.group != null) {
                for (VoipMeetingMember existing : this.group.members) {
                    if (existing == null) {
                        continue;
                    }
                    if (member.userId.equals(existing.userId)) {
                        target = existing;
                        break;
                    }
                }
            } else {
                if (member.userId.equals(peerMember.userId)) {
                    target = peerMember;
                }
            }
        }

        if (target == null) {
            return;
        }

        if (target.avatar != member.avatar) {
            target.avatar = member.avatar;
            changed = true;
        }

        if (member.name != null && !member.name.equals(target.name)) {
            target.name = member.name;
            changed = true;
        }

        if (changed && getCallback() != null) {
            upsertWrap(member.userId, member.domainId);
            getCallback().refreshMembers();
        }
    }

    /**
     * Reacts to a session user's status change. For the local user with an active phone leg, the
     * phone state is checked again one second later. A type 1 user named with the peer's phone may
     * complete the move into Calling. The user's wrapper and video share state are always
     * refreshed.
     */
    public void onUserStatusChanged(IGNetTangUser userNet) {
        if (userNet == null) {
            return;
        }
        // The one-second delay lets the session settle before the audio status is read.
        if (getSelfUserId() == userNet.getUserID()) {
            if (phoneState == PhoneState.PhoneState_Connecting || phoneState == PhoneState.PhoneState_Connected) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPhoneState();
                    }
                }, 1000L);
            }
        }

        if (userNet.getUserType() == 1L) {
            if (peerMember != null && !TextUtils.isEmpty(peerMember.getPhone())) {
                if (userNet.getUserName().equals(peerMember.getPhone())) {
                    tryEnterCalling();
                }
            }
        }

        String id = VoipUserIdentity.userIdOf(userNet);
        this.refreshMemberVideo(id);

    }

    public boolean isLinkedUserInMeeting(IGNetTangUser user) {
        if (!sdk.isReady()) {
            return false;
        }
        // a system user is linked to its phone user and the other way round
        String linkedName = user.getUserType() == 0L ? resolvePhoneByUser(user.getUserName())
                : user.getUserType() == 1L ? resolveUserByPhone(user.getUserName()) : "";
        // True when the counterpart user exists in the session. Only the current peer has a
        // counterpart, so any other user gives false unless the session has a user under the
        // looked-up name.
        return sdk.getUserByName(linkedName) != null;
    }

    /**
     * Reverse of `resolvePhoneByUser`: maps the peer's phone back to the peer's user id. Any other
     * input gives an empty string.
     */
    private String resolveUserByPhone(String phone) {
        if (peerMember == null || TextUtils.isEmpty(phone)) {
            return "";
        }

        if (phone.equals(peerMember.getPhone())) {
            return peerMember.userId;
        } else {
            return "";
        }
    }

    /**
     * Removes a member from the group by user id and then drops its wrapper. The group must exist,
     * because it is dereferenced directly.
     */
    public void removeGroupMember(String userId) {
        VoipMeetingMember target = null;
        for (VoipMeetingMember member : group.members) {
            if (userId.equals(member.userId)) {
                target = member;
                break;
            }
        }
        if (target != null) {
            group.members.remove(target);
        }
        removeWrap(userId);
    }

    /**
     * Drops the wrapper for a user from the cached list. A missing user or an empty list does
     * nothing.
     */
    private void removeWrap(String userId) {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (!ListUtils.isEmpty(list)) {
            VoipMeetingMemberWrapData wrap = findWrapByUser(userId, list);
            if (wrap != null) {
                list.remove(wrap);
            }
        }
    }

    /**
     * Removes each listed id in turn. There is no group check here, unlike `removeMembers`.
     */
    public void removeMembers2(List<String> list) {
        for (String userId : list) {
            removeGroupMember(userId);
        }

    }

    /**
     * Runs on the handler through `onMemberJoined`. Newly invited members are appended with their
     * own status. Members already in the group are reset to NotJoined, as a fresh invite. Each is
     * refreshed in the wrapper list, and the UI refreshes once at the end.
     */
    private void addMembers2(ArrayList<VoipMeetingMember> members) {
        if (group == null) {
            return;
        }


        for (VoipMeetingMember member : members) {
            if (member == null) {
                continue;
            }
            boolean exists = false;
            for (VoipMeetingMember existing : group.members) {
                if (existing != null && member.userId.equals(existing.userId)) {
                    exists = true;
                    // Resetting an existing member to NotJoined keeps it in `getMembers` and in
                    // the count of `isAllOthersGone`.
                    existing.setStatus(UserStatus.UserStatus_NotJoined);
                    break;
                }
            }

            if (!exists) {
                group.members.add(member);
            }
            upsertWrap(member.userId, member.domainId);
        }

        if (getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    /**
     * A spotlight is pending whenever `setMeetingState` stored a non-empty user id.
     */
    public boolean hasSpotlight() {
        return this.spotlightUserId.length() != 0;
    }

    /**
     * Unbinds all shared surfaces, telling the callback about each, turns video share mode off and
     * reports that all video stopped.
     */
    public void stopVideoShare() {
        releaseVideoSurfaces(true);
        videoShareActive = false;
        if (getCallback() != null) {
            getCallback().onAllVideoStopped();
        }
    }

    /**
     * Shows a user's video. A user already in the shared list is attached through
     * `attachVideoSurface`. The local user, when not in that list, gets the camera bound to a new
     * view, is marked shared and is appended to the list. Nothing happens without a callback or a
     * local member.
     */
    public void switchVideoTo(String userId) {
        if (getCallback() == null) {
            return;
        }
        if (selfMember == null) {
            return;
        }

        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        VoipMeetingMemberWrapData wrap = null;
        if (list != null) {
            for (VoipMeetingMemberWrapData wrapData : list) {
                if (wrapData == null) {
                    continue;
                }
                if (wrapData.getUserEntity().userId.equals(userId)) {
                    wrap = wrapData;
                    break;
                }
            }
        }

        // This path lets the local camera be shown before the session has flagged the local user
        // as sharing.
        if (wrap == null && userId.equals(selfMember.userId)) {
            wrap = findWrapByUser(userId, getWrapList());
            if (wrap == null) {
                return;
            }
            Object view = getCallback().obtainSurface(userId);
            if (view == null) {
                return;
            }
            bindLocalSurface(view);
            final long userIds = wrap.getConfUserId();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    configureRemoteView(userIds);
                }
            });
            wrap.setVideoSurface(view);
            wrap.setIsVideoShared(true);
            // Appending here keeps the shared list in step with the flag just set. The list must
            // therefore be non-null by this point.
            list.add(wrap);
        } else if (wrap != null) {
            attachVideoSurface(wrap);
        }
    }

    public void onSessionError(CGNetTangSessionErrorInfo info) {
        if (info == null) {
            return;
        }

        // Only an audio session error with a message id of 0 while dialing is treated as a failed
        // dial. The leg returns to Idle, the number is forgotten and the failure is reported.
        if (phoneState == PhoneState.PhoneState_Connecting && info.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO && info.getMessageID() == 0L) {
            phoneState = PhoneState.PhoneState_Idle;
            dialedPhone = "";
            if (getCallback() != null) {
                getCallback().onPhoneStateChanged(phoneState);
            }

            notifyAudioConnected(false);
        }

    }

    /**
     * Turning video on or off also sets `p2pCall` to that flag. It then restores the spotlight
     * that `setMeetingState` saved: video share mode is switched on again and the saved user is
     * switched to, or the local user is shown when the local user was pinned. The saved spotlight
     * is always cleared afterwards.
     */
    public void onVideoStateChanged(boolean video) {
        this.p2pCall = video;
        // In a meeting, turning video off just discards the saved spotlight.
        if (!video && isInMeeting()) {
            this.spotlightUserId = "";
            this.pinnedToSelf = false;
            return;
        }
        if (!hasSpotlight()) {
            this.spotlightUserId = "";
            this.pinnedToSelf = false;
            return;
        }
        // In a meeting, the spotlight user is restored if it is in the shared list, and otherwise
        // only if it is the local user.
        boolean found = false;
        if (isInMeeting()) {
            List<VoipMeetingMemberWrapData> list = getVideoSharedList();
            for (VoipMeetingMemberWrapData wrapData : list != null ? list : new ArrayList<VoipMeetingMemberWrapData>()) {
                if (wrapData == null) {
                    continue;
                }
                if (wrapData.getUserEntity().userId.equals(spotlightUserId)) {
                    found = true;
                    enableVideoShare();
                    switchVideoTo(spotlightUserId);
                    break;
                }
            }
            if (!found && selfMember != null) {
                if (selfMember.userId.equals(spotlightUserId)) {
                    enableVideoShare();
                    switchVideoTo(spotlightUserId);
                }
            }
        } else {
            // Person to person, a remote spotlight is restored from the shared list first, then
            // the local view follows below.
            List<VoipMeetingMemberWrapData> list = getVideoSharedList();
            if (list != null) {
                for (VoipMeetingMemberWrapData wrapData : list) {
                    if (wrapData == null) {
                        continue;
                    }
                    if (selfMember != null) {
                        if (!selfMember.userId.equals(wrapData.getUserEntity().userId)) {
                            if (wrapData.getUserEntity().userId.equals(spotlightUserId)) {
                                enableVideoShare();
                                switchVideoTo(spotlightUserId);
                                break;
                            }
                        }
                    }
                }
            }

            // `&&` binds tighter than `||`, so `pinnedToSelf` alone is enough to show the local
            // user. For example, a saved spotlight on the peer with `pinnedToSelf` true restores
            // both views.
            if (selfMember != null && selfMember.userId.equals(spotlightUserId) || this.pinnedToSelf) {
                enableVideoShare();
                switchVideoTo(selfMember.userId);
            }

        }
        this.spotlightUserId = "";
        this.pinnedToSelf = false;
    }

    public boolean isDesktopSharing() {
        return this.desktopShareUserId != 0L;
    }

    /**
     * Number of shared-video wrappers that currently hold a surface. 0 when the list is null.
     */
    public int countVideoSurfaces() {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        if (list == null) {
            return 0;
        }

        int count = 0;
        for (VoipMeetingMemberWrapData wrap : list) {
            if (wrap == null) {
                continue;
            }

            if (wrap.getVideoSurface() != null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Cycles the local camera to the next surface index modulo the renderer's surface count, and
     * rebinds the local view there. With 2 surfaces and index 1 the next index is 0. With a single
     * surface the index stays the same and nothing happens. An index left out of range by a
     * smaller surface count is first clamped to the last surface.
     */
    public void switchCamera() {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        if (list == null) {
            return;
        }
        VoipVideoRender videoRender = sdk.getVideoRender();
        if (videoRender == null) {
            return;
        }
        long cnt = videoRender.getSurfaceCount();
        if (cnt <= 0L) {
            return;
        }
        // Clamping before the increment keeps the modulo result inside the valid range.
        if (cnt > 0L && surfaceIndex >= cnt) {
            surfaceIndex = (int) cnt - 1;
        }

        VoipMeetingMemberWrapData selfWrap = null;
        for (VoipMeetingMemberWrapData wrapData : list) {
            if (wrapData == null) {
                continue;
            }
            if (wrapData.getUserEntity().userId.equals(selfMember.userId)) {
                selfWrap = wrapData;
                break;
            }
        }

        if (selfWrap != null) {
            int old = surfaceIndex;
            surfaceIndex = (surfaceIndex + 1) % (int) cnt;
            if (old == surfaceIndex) {
                return;
            }
            if (surfaceIndex >= 0 && surfaceIndex < cnt) {
                if (selfWrap.getVideoSurface() != null) {
                    // An existing local view is moved to the new surface index, unbound from the
                    // old camera binding and bound again both as the local surface and for the
                    // local conference user.
                    videoRender.moveSurface(selfWrap.getConfUserId(), surfaceIndex);
                    unbindLocalSurface();
                    bindLocalSurface(selfWrap.getVideoSurface());
                    bindSurfaceToUser(selfWrap.getConfUserId(), selfWrap.getVideoSurface());
                } else {
                    // Without a view yet, a new one is requested from the callback and bound as
                    // the local surface.
                    Object view = this.getCallback().obtainSurface(selfWrap.getUserID());
                    if (view == null) {
                        return;
                    }

                    bindLocalSurface(view);
                    selfWrap.setVideoSurface(view);
                }
            }
        }

    }

    public VoipMeetingMember getPeerMember() {
        return this.peerMember;
    }

    /**
     * Only updates the UI when the incoming call is accepted. Joining the session happens
     * elsewhere.
     */
    public void acceptCall() {
        if (getUi() != null) {
            LogUtil2.info("qsy", "qsy click accpet call time -> " + System.currentTimeMillis());
            getUi().showConnecting();
            getUi().onCallAccepted();
        }
    }

    /**
     * Ends the call from the UI button. As in `hangUp`, the state and count are read before
     * `reset`. A call that had got past Init reports its end. Otherwise the originator sees a
     * host-ended notice after one second, and the recipient sees a peer-ended notice at once.
     */
    public void endCallClick() {
        VoipMeetingMember member = getSelfMember();
        if (member == null) {
            return;
        }

        int size;
        if (member.getUserType() == UserType.Originator) {
            CallState callState = getCallState();
            size = getRemoteUserCount();
            reset();
            // Idle or Init means the call never connected, so a different UI message is shown
            // instead of the call-ended count.
            if (callState != CallState.CallState_Idle && callState != CallState.CallState_Init) {
                notifyCallEnded(size);
            } else if (member.getUserType() == UserType.Originator) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUi() != null) {
                            getUi().onCallEndedByHost();
                        }
                    }
                }, 1000L);
            }
        } else if (member.getUserType() == UserType.Recipient) {
            CallState callState = getCallState();
            size = getRemoteUserCount();
            reset();
            if (callState != CallState.CallState_Idle && callState != CallState.CallState_Init) {
                notifyCallEnded(size);
            } else if (getUi() != null) {
                getUi().onCallEndedByPeer();
            }

        }
        LogUtil2.info("qsy", "qsy click end call time -> " + System.currentTimeMillis());
    }

    /**
     * Connects the peer's app user and the peer's dialed-in phone user in the audio engine. Both
     * must be present in the session with non-zero conference ids, and `userId` must be the
     * current peer with a phone number. Otherwise nothing happens.
     */
    public void connectPeers(String userId) {
        String phone = resolvePhoneByUser(userId);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (!sdk.isReady()) {
            return;
        }
        IGNetTangUser phoneUser = null;
        long phoneId = 0L;
        phoneUser = sdk.getUserByName(userId);
        if (phoneUser != null) {
            phoneId = phoneUser.getUserID();
        }

        if (phoneId == 0L) {
            return;
        }
        IGNetTangUser phoneUsr = null;
        long phoneUidLs = 0L;
        phoneUsr = sdk.getUserByName(phone);
        if (phoneUsr != null) {
            phoneUidLs = phoneUsr.getUserID();
        }

        if (phoneUidLs == 0L) {
            return;
        }
        VoipAudioEngine audioEngine = sdk.getAudioEngine();
        if (audioEngine != null) {
            audioEngine.connectUsers(phoneId, phoneUidLs);
        }

    }

    public VoipType getVoipType() {
        return this.voipType;
    }

    public boolean isPinnedToSelf() {
        return this.pinnedToSelf;
    }

    public String getSpotlightUserId() {
        return this.spotlightUserId;
    }

    public void onMemberLeft(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Refreshes the wrapper for the user, using the conference's registered phone as the
        // domain argument. A refresh failure stops the handling here.
        VoipMeetingMemberWrapData wrap = upsertWrap(userId, CallManager.getInstance().getUserPhone(confId, userId));
        if (wrap == null) {
            return;
        }

        // A user already flagged as sharing is added to the shared list, which may switch the
        // visible video.
        if (wrap.isVideoShared()) {
            long confUserId = wrap.getConfUserId();
            markVideoShared(confUserId);
        }
        if (getCallback() != null) {
            getCallback().refreshMembers();
        }

        // In a meeting that is already calling, the arrival of another user is signalled by
        // vibration and the notifier.
        if (getCallState() == CallState.CallState_Calling && isInMeeting() && getRemoteUserCount() >= 1) {
            CallVibrator.vibrate(appContext, 100L);
            CallStateNotifier.getInstance().notifyState(3, 0);
        }

        // The change can complete the move into Calling, for example when the peer's phone leg
        // appears.
        tryEnterCalling();
        // Bridging the peer's app and phone users is posted so it runs after this refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectPeers(userId);
            }
        });
    }

    @Override
    public void onMemberQuit(String userId, @NonNull String dialNumber) {
        if (sdk.isReady()) {
            return;
        }
        if (selfMember == null) {
            return;
        }
        if (getCallState() == CallState.CallState_Ended) {
            return;
        }
        boolean has = false;

        this.dialNumber = dialNumber;
        // A person-to-person originator whose peer has a phone number takes the direct connect
        // path below, like meetings and recipients.
        if (isInMeeting() == false && selfMember.getUserType() == UserType.Originator && peerMember != null && !TextUtils.isEmpty(peerMember.getPhone())) {
            has = true;
        }

        // A person-to-person originator without a peer phone connects only when a non-empty number
        // was given and the call is still in Init.
        if (isInMeeting() == false && selfMember.getUserType() != UserType.Recipient && !has) {
            if (!this.isInMeeting() && this.selfMember != null && this.selfMember.getUserType() == UserType.Originator && this.dialNumber.length() > 0 && this.getCallState() == CallState.CallState_Init) {
                this.changeCallState(CallState.CallState_StartCall);
                sdk.connectPhone(this.dialNumber);
            }
        } else {
            changeCallState(CallState.CallState_StartCall);
            sdk.connectPhone(dialNumber);
        }

    }

    /**
     * Flags the wrapper with this conference id as sharing video. If it is already in the shared
     * list, only its flag is set. Otherwise it is found in the full list, flagged and appended,
     * and only then is `handleVideoShareChange` run. Nothing happens if either list is missing or
     * no wrapper matches.
     */
    public void markVideoShared(long id) {
        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (list == null) {
            return;
        }
        List<VoipMeetingMemberWrapData> sharedList = getVideoSharedList();
        if (sharedList == null) {
            return;
        }

        boolean added = false;
        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrapData : sharedList) {
            if (wrapData != null && wrapData.getConfUserId() == id) {
                wrapData.setIsVideoShared(true);
                wrap = wrapData;
                break;
            }
        }

        if (wrap == null) {
            for (VoipMeetingMemberWrapData wrapData : list) {
                if (wrapData == null || wrapData.getConfUserId() != id) {
                    continue;
                }
                wrapData.setIsVideoShared(true);
                sharedList.add(wrapData);
                wrap = wrapData;
                added = true;
                break;
            }
        }

        // Surface switching runs only for a new sharer, so repeated marks do not rebind views.
        if (wrap != null && added) {
            handleVideoShareChange(wrap);
        }
    }

    /**
     * Removes the wrapper with this conference id from the shared list, clears its flag and then
     * runs `onVideoStopped`. The removal happens first so the rebinding logic does not pick the
     * stopped user again.
     */
    public void unmarkVideoShared(long id) {
        List<VoipMeetingMemberWrapData> list = getVideoSharedList();
        if (list == null) {
            return;
        }

        VoipMeetingMemberWrapData wrap = null;
        for (VoipMeetingMemberWrapData wrapData : list) {
            if (wrapData == null) {
                continue;
            }

            if (wrapData.getConfUserId() == id) {
                wrap = wrapData;
                break;
            }
        }

        if (wrap != null) {
            wrap.setIsVideoShared(false);
            list.remove(wrap);
            onVideoStopped(wrap);
        }
    }

    /**
     * Refreshes one member from the session and then syncs the shared list with the fresh video
     * flag. The share-change paths run only when membership in the list actually changes. The
     * member UI always refreshes afterwards. An empty id or a failed refresh does nothing.
     */
    public void refreshMemberVideo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        VoipMeetingMemberWrapData wrap = upsertWrap(userId, CallManager.getInstance().getUserPhone(confId, userId));
        if (wrap == null) {
            return;
        }

        if (wrap.isVideoShared()) {
            markVideoShared(wrap.getConfUserId());
        } else {
            unmarkVideoShared(wrap.getConfUserId());
        }
        if (getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    /**
     * Ends the desktop share. The stored sharer is cleared before the refresh, so `fillWrapData`
     * reports that user's desktop flag as off. The callback is then told the share stopped.
     */
    public void clearDesktopShare() {
        long id = desktopShareUserId;
        desktopShareUserId = 0L;
        refreshMemberVideo(getUserIdentityById(id));
        if (getCallback() != null) {
            getCallback().onDesktopShareStopped();
        }
    }

    @Override
    public void onMemberJoined(ArrayList<VoipMeetingMember> members) {
        handler.post(() -> addMembers2(members));
    }

    /**
     * Sets whether a user is speaking, where `second` is the new flag. The wrapper is refreshed
     * and flagged, and the speaker list gains or loses the user. The speaking-names callback fires
     * only when the list actually changed. For example, marking a user as not speaking when they
     * were not listed causes no names callback.
     */
    public void setSpeakingStatus(String userId, boolean second) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String phone = CallManager.getInstance().getUserPhone(confId, userId);

        // Starting with an empty list means that a list created here is not later rebuilt from the
        // speaking flags by `getSpeakingNames`.
        if (speakingWraps == null) {
            speakingWraps = new ArrayList<>();
        }
        VoipMeetingMemberWrapData wrap = upsertWrap(userId, phone);
        if (wrap != null) {
            wrap.setIsSpeaking(second);
            if (getCallback() != null) {
                getCallback().refreshMembers();
            }
        }

        // The membership check in the speaker list is by user id, so a refreshed wrapper object
        // still matches its earlier entry.
        boolean needUpdate = false;
        VoipMeetingMemberWrapData existWrap = null;
        for (VoipMeetingMemberWrapData meetingMemberWrapData : speakingWraps) {
            if (meetingMemberWrapData == null) {
                continue;
            }

            if (meetingMemberWrapData.getUserEntity().userId.equals(userId)) {
                existWrap = meetingMemberWrapData;
                break;
            }
        }

        if (existWrap != null) {
            if (second == false) {
                speakingWraps.remove(existWrap);
                needUpdate = true;
            }
        } else {
            if (second && wrap != null) {
                speakingWraps.add(wrap);
                needUpdate = true;
            }
        }

        if (getCallback() != null && needUpdate) {
            getCallback().onSpeakingNamesChanged(getSpeakingNames());
        }
    }

    /**
     * Joins the speakers' names with single spaces in the order they started speaking, for example
     * "Ann Bob". It is empty when the session is unready or there are no members. The speaker list
     * is rebuilt from the flags only when it is null.
     */
    public String getSpeakingNames() {
        if (!sdk.isReady()) {
            return "";
        }


        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (list == null || list.size() == 0) {
            speakingWraps = null;
            return "";
        }

        if (speakingWraps == null) {
            speakingWraps = new ArrayList<>();
            for (VoipMeetingMemberWrapData wrap : list) {
                if (wrap == null) {
                    continue;
                }
                if (wrap.isSpeaking()) {
                    speakingWraps.add(wrap);
                }
            }
        }

        String names = "";
        boolean first = true;
        for (VoipMeetingMemberWrapData wrap : speakingWraps) {
            if (wrap == null) {
                continue;
            }
            if (first) {
                names = wrap.getUserEntity().name;
                first = false;
            } else {
                names = names + " " + wrap.getUserEntity().name;
            }
        }

        return names;
    }

    @Override
    public boolean isInMeeting() {
        return group != null;
    }

    @Override
    public boolean hasSelfMember() {
        return selfMember != null;
    }

    @Override
    public String getMeetingId() {
        return this.confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void notifyLoudspeakerChanged(boolean flag) {
        if (getCallback() != null) {
            getCallback().onLoudspeakerChanged(flag);
        }
    }

    public void notifyAudioConnected(boolean connected) {
        if (getCallback() != null) {
            getCallback().onPhoneConnected(connected);
        }
    }

    public CallState getCallState() {
        return this.callState;
    }

    /**
     * Returns the app user id for a conference id by scanning every session user. With several
     * matches the last one wins, because the loop does not stop. It is empty when the session is
     * unready, there is no local member, or nothing matches.
     */
    private String getUserIdentityById(long userConfId) {
        if (!sdk.isReady()) {
            return "";
        }

        if (selfMember == null) {
            return "";
        }

        String userId = "";
        long userCount = sdk.getUserCount();
        for (int i = 0; i < userCount; i++) {
            IGNetTangUser userNet = sdk.getUserAt(i);
            if (userNet != null && userNet.getUserID() == userConfId) {
                userId = VoipUserIdentity.userIdOf(userNet);
            }
        }

        return userId;
    }

    public VoipCallCallback getCallback() {
        return this.callback;
    }

    public void setCallback(VoipCallCallback callback) {
        this.callback = callback;
    }

    public void setVoipType(VoipType voipType) {
        this.voipType = voipType;
    }

    public void onDesktopShareEnded() {
        clearDesktopShare();
    }

    public void refreshCall() {
        if (getCallback() != null) {
            getCallback().onCallRefresh();
        }
    }

    @Override
    public void setMeetingGroup(VoipMeetingGroup meetingGroup) {
        if (meetingGroup == null) {
            return;
        }
        group = meetingGroup;
        p2pCall = false;

        // Refreshing existing wrappers first updates their status against the new group before new
        // members are added.
        List<VoipMeetingMemberWrapData> list = getWrapList();
        if (list != null && list.size() > 0) {
            for (VoipMeetingMemberWrapData wrap : list) {
                if (wrap == null) {
                    continue;
                }
                upsertWrap(wrap.getUserID(), wrap.getUserDomianId());
            }
        }

        for (VoipMeetingMember peer : group.members) {
            if (peer == null) {
                continue;
            }
            upsertWrap(peer.userId, peer.domainId);
        }

        // pull in the sdk users that are still missing from the list
        if (sdk.isReady()) {
            // Session users are added last, so members known only to the session also appear.
            long userCount = sdk.getUserCount();
            for (int i = 0; i < userCount; ++i) {
                IGNetTangUser userNet = sdk.getUserAt(i);
                if (userNet != null) {
                    String id = VoipUserIdentity.userIdOf(userNet);
                    VoipMeetingMemberWrapData wrap = findWrapByUser(id, list);
                    if (wrap != null) {
                        continue;
                    }
                    VoipMeetingMemberWrapData d = new VoipMeetingMemberWrapData();
                    fillWrapData(id, CallManager.getInstance().getUserPhone(confId, id), d);
                    list.add(d);
                }
            }
        }

        if (getCallback() != null) {
            getCallback().refreshMembers();
        }
    }

    @Override
    public void setMeetingTitle(String title) {
        if (getCallback() != null) {
            getCallback().onMeetingTitleChanged(title);
        }
    }

    @Override
    public void setMeetingState(int state) {
        // Saves which video to show again, and clears any earlier choice first. This happens only
        // in video share mode with at least one bound surface. The first remote with a surface is
        // kept as the spotlight, other remote surfaces are detached, and the local surface is
        // detached with `pinnedToSelf` set. With no remote surface, the local user becomes the
        // spotlight.
        spotlightUserId = "";
        pinnedToSelf = false;
        if (!this.isHost()) {
            return;
        }
        boolean pinned = false;
        VoipMeetingMemberWrapData keepWrap = null;
        VoipMeetingMemberWrapData selfWrap = null;

        // A positive surface count implies the shared list exists, which the loop below relies on.
        if (countVideoSurfaces() == 0) {
            return;
        }
        for (VoipMeetingMemberWrapData wrap : getVideoSharedList()) {
            if (wrap == null) {
                continue;
            }
            if (wrap.isMySelf()) {
                selfWrap = wrap;
                continue;
            }
            // Only the first remote with a surface is kept. Later remotes with surfaces are
            // detached at once.
            if (!pinned && wrap.getVideoSurface() != null) {
                pinned = true;
                keepWrap = wrap;
            } else if (wrap.getVideoSurface() != null) {
                detachVideoSurface(wrap, false);
            }
        }

        if (keepWrap == null || keepWrap.getVideoSurface() == null) {
            if (selfWrap != null) {
                if (selfWrap.getVideoSurface() != null) {
                    detachVideoSurface(selfWrap, false);
                }
                // With no remote view, the local user becomes the spotlight and is pinned, so
                // `onVideoStateChanged` can show it again.
                spotlightUserId = selfWrap.getUserEntity().userId;
                pinnedToSelf = true;
            }
        } else {
            if (selfWrap != null) {
                if (selfWrap.getVideoSurface() != null) {
                    detachVideoSurface(selfWrap, false);
                }
                pinnedToSelf = true;
            }

            // The kept remote surface is detached as well. Only its id is remembered, to be
            // switched to again later.
            detachVideoSurface(keepWrap, false);
            spotlightUserId = keepWrap.getUserEntity().userId;
        }

    }

    public void enableVideoShare() {
        this.videoShareActive = true;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    public MeetingInfo getMeetingInfo() {
        return this.meetingInfo;
    }

    public String getDialedPhone() {
        return this.dialedPhone;
    }

    public void onNetworkQualityChanged(int quality) {
        // Quality values of 3 and above are reported to the callback as poor network, on the
        // handler's thread. Lower values are ignored.
        if (quality >= 3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallback() != null) {
                        getCallback().onNetworkPoor();
                    }
                }
            });
        }
    }

    public void checkShareUserId() {
        // Checks the current desktop sharer 100 ms after being called. Unlike `refreshShareUser`,
        // it acts only on a non-zero sharer and never clears the stored id.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sdk.isReady()) {
                    return;
                }
                VoipShareEngine shareEngine = sdk.getShareEngine();
                if (shareEngine == null) {
                    return;
                }
                CGNetTangVariant val = new CGNetTangVariant();
                shareEngine.getProperty("shareUserID", val);
                if (val.getUintVal() != 0L) {
                    desktopShareUserId = val.getUintVal();
                    refreshMemberVideo(getUserIdentityById(desktopShareUserId));
                    if (getCallback() != null) {
                        getCallback().onDesktopShareStarted();
                    }
                }
            }
        }, 100L);
    }

    @Override
    public void reset() {
        if (selfMember == null) {
            return;
        }
        cancelDurationTimer();
        cancelNoAnswerTimer();

        // `ret` stays -1 when the session is unready, so the call goes straight to Ended. A
        // non-zero result from leaving or ending does the same.
        int ret = -1;
        releasePhoneCall();
        stopAudio();
        // Must come before the Ending transition, because `stopDesktopShare` does nothing once the
        // state is Ending or Ended.
        stopDesktopShare();
        changeCallState(CallState.CallState_Ending);
        if (isInMeeting()) {
            if (sdk.isReady()) {
                releaseVideoSurfaces(false);
                // If every other member is gone, the local user just leaves. Otherwise the meeting
                // is ended for everyone.
                if (this.isAllOthersGone()) {
                    ret = sdk.leaveMeeting();
                } else {
                    ret = sdk.endMeeting();
                }
                // If the session does not confirm the leave within two seconds, the timer ends the
                // call and releases the session itself.
                startLeaveTimer();
            }
        } else {
            if (sdk.isReady()) {
                releaseVideoSurfaces(false);
                ret = sdk.leaveMeeting();
                startLeaveTimer();
            }
        }
        if (ret != 0) {
            changeCallState(CallState.CallState_Ended);
        }
        // Meetings also release the session held by `CallManager`. Person-to-person calls do not.
        if (isInMeeting()) {
            CallManager.getInstance().getSession().release();
        }

        // The ongoing-call notification is removed on every reset, whatever the leave result.
        VoipCallNotifier.getInstance().cancelCallNotification(com.w6s.AppContextHolder.getAppContext());
    }
}
