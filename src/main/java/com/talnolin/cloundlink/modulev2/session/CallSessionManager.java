/*
 * Tracks calls by call id and turns call SDK callbacks into app-level call events. The handle*
 * methods look up or create the CallSession for a call, switch its status between audio and video
 * calling, adjust video and audio routing, and pass a CallInfo snapshot from buildCallInfo to the
 * one registered CallEventListener. Commands go the other way: startCall, answerCall, endCall and
 * the camera, mute and tone methods find the call through the session map or the SDK call manager.
 * currentCallId is set on connect, reset to zero on end or destroy, and read by getTsdkCall.
 * registerCallServiceNotification must run before any handler that calls the listener without
 * checking it for null.
 */
package com.talnolin.cloundlink.modulev2.session;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkVideoOrientation;
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh;
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefreshEvent;
import com.huawei.ecterminalsdk.base.TsdkVideoViewType;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.CallSession;
import com.talnolin.cloundlink.logic.call.listener.CallEventListener;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.manager.AudioRouteManager;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.SvcWatchStatus;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AlertMediaUtil;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.contact.CallConstant.CallEvent;
import com.talnolin.cloundlink.utils.contact.CallConstant.CallStatus;

import java.util.HashMap;
import java.util.Map;

public class CallSessionManager {
    private static final String TAG = "f";

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance never sees a
     * reference to a half-built manager.
     */
    private static volatile CallSessionManager instance;
    /**
     * Keyed by the SDK call id. Adding a session whose id is already present replaces the older
     * session. The map is a plain HashMap with no locking of its own.
     */
    private Map<Integer, CallSession> callSessions = new HashMap<>();

    /**
     * Taken once in the constructor from the SDK manager singleton. Every camera, end-call, tone
     * and route method goes through this reference.
     */
    private TsdkCallManager callManager;
    /**
     * -1 means no ring-back tone is playing. Any other value is the handle from startPlayMedia,
     * which is needed to stop that same playback.
     */
    private int ringBackToneHandle = -1;
    private int pendingCallId = 0;
    /**
     * Zero means no connected call. It is set in handleCallConnected and cleared in
     * handleCallEnded and handleCallDestroy.
     */
    private int currentCallId = 0;
    private CallEventListener callEventListener;
    private boolean upgradeInProgress = false;
    private boolean referCall;

    private CallSessionManager() {
        this.callManager = TsdkManager.getInstance().getCallManager();
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building a manager.
     */
    public static CallSessionManager getInstance() {
        if (instance == null) {
            synchronized (CallSessionManager.class) {
                if (instance == null) {
                    instance = new CallSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The remote side asks to add video. Only RECEIVED_REMOTE_ADD_VIDEO_REQUEST is raised so the
     * listener can accept or decline. No session state changes here.
     */
    public void handleOpenVideoReq(TsdkCall tsdkCall, TsdkVideoOrientation tsdkVideoOrientation) {
        AppLogger.logTagged(TAG, "handleOpenVideoReq");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleOpenVideoReq call is null");
            return;
        }
        callEventListener.onEvent(CallEvent.RECEIVED_REMOTE_ADD_VIDEO_REQUEST, buildCallInfo(tsdkCall));
    }

    public void handleOpenVideo(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleOpenVideoInd");
        int isVideo = tsdkCall.getCallInfo().getIsVideoCall();
        int callId = tsdkCall.getCallInfo().getCallId();
        AppLogger.logTagged(TAG, "handleOpenVideoInd isVideo " + isVideo + "callId " + callId);
        // A call missing from the session map is ignored, so no OPEN_VIDEO event is raised for it.
        CallSession session = getCallSession(callId);
        if (null == session) {
            return;
        }

        CallInfo callInfo = buildCallInfo(tsdkCall);


        AppLogger.logTagged(TAG, "handleOpenVideoInd upgrade to video call");
        // Video mode 1 is applied only when MeetingState allows an upgrade. The VIDEO_CALLING
        // status and the OPEN_VIDEO event below happen either way.
        if (MeetingState.getInstance().upgradeAllowed) {
            VideoManager.getInstance().setVideoMode(callId, 1);
        }
        session.setStatus(CallStatus.VIDEO_CALLING);
        callEventListener.onEvent(CallEvent.OPEN_VIDEO, callInfo);
    }

    public void handleRefuseOpenVideo(TsdkCall tsdkCall) {
        //对端拒绝我们的视频呼叫

        AppLogger.logTagged(TAG, "handleRefuseOpenVideoInd");
        // Video is stopped before the session lookup, so it stops even when the call is not
        // tracked.
        VideoManager.getInstance().stopVideo();
        CallSession session = getCallSession(tsdkCall.getCallInfo().getCallId());
        if (null == session) {
            AppLogger.logTagged(TAG, "handleRefuseOpenVideoInd callSession is null");
            return;
        }
        // The refused upgrade puts the session back to audio before the listener hears of it.
        session.setStatus(CallStatus.AUDIO_CALLING);
        CallInfo callInfo = buildCallInfo(tsdkCall);
        callEventListener.onEvent(CallEvent.REMOTE_REFUSE_ADD_VIDEO_SREQUEST, callInfo);
    }


    public void handleCallGoing(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallGoing");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleCallGoing call is null");
            return;
        }
        // For a video call, the local camera is closed as soon as the outgoing call is under way,
        // so the call starts with local video off.
        if (tsdkCall.getCallInfo().getIsVideoCall() == 1) {
            closeCamera(tsdkCall.getCallInfo().getCallId());
        }
        CallInfo callInfo = buildCallInfo(tsdkCall);
        callEventListener.onEvent(CallEvent.CALL_GOING, callInfo);
    }

    public void handleRefreshView(TsdkCall tsdkCall, TsdkVideoViewRefresh tsdkVideoViewRefresh) {
        AppLogger.logTagged(TAG, "handleRefreshViewInd");
        // Only the local preview and the video view types are acted on. Refreshes of any other
        // view type are dropped.
        TsdkVideoViewType tsdkVideoViewType = TsdkVideoViewType.enumOf(tsdkVideoViewRefresh.getViewType());
        TsdkVideoViewRefreshEvent tsdkVideoViewRefreshEvent = TsdkVideoViewRefreshEvent.enumOf(tsdkVideoViewRefresh.getEvent());
        int callId = tsdkCall.getCallInfo().getCallId();
        switch (tsdkVideoViewType) {
            case TSDK_E_VIEW_LOCAL_PREVIEW:
            case TSDK_E_VIEW_VIDEO_VIEW:
                handleLocalViewRefresh(tsdkVideoViewRefreshEvent, callId);
                break;

            default:
                break;
        }
    }

    private void handleLocalViewRefresh(TsdkVideoViewRefreshEvent tsdkVideoViewRefreshEvent, int callId) {
        // Every event other than LOCAL_VIEW_ADD is treated as a removal. On ADD the video-allowed
        // flag is set before ADD_LOCAL_VIEW is sent, so listeners already see it as true.
        if (tsdkVideoViewRefreshEvent == TsdkVideoViewRefreshEvent.TSDK_E_VIDEO_LOCAL_VIEW_ADD) {
            AppLogger.logTagged(TAG, "handleRefreshViewInd LocalHideView LOCAL_VIEW_ADD");
            MeetingState.getInstance().setVideoAllowed(true);
            callEventListener.onEvent(CallEvent.ADD_LOCAL_VIEW, callId);
        } else {
            AppLogger.logTagged(TAG, "handleRefreshViewInd LocalHideView LOCAL_VIEW_REMOVE");
            callEventListener.onEvent(CallEvent.DEL_LOCAL_VIEW, callId);
        }
    }

    public void handleCloseVideo(TsdkCall tsdkCall) {
        //通知对告知我们他的视频呼叫已被拒绝，并且被关闭
        AppLogger.logTagged(TAG, "handleCloseVideoInd");
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "handleCloseVideoInd call is null");
            return;
        }

        CallSession callSession = getCallSession(tsdkCall.getCallInfo().getCallId());
        if (callSession == null) {
            AppLogger.logTagged(TAG, "handleCloseVideoInd callSession obj is null");
            return;
        }

        // The status becomes audio before video is stopped and the listener is told. Here the
        // listener is null-checked, so with no listener only the event is skipped.
        callSession.setStatus(CallStatus.AUDIO_CALLING);

        VideoManager.getInstance().stopVideo();
        if (null != callEventListener) {
            CallInfo callInfo = buildCallInfo(tsdkCall);
            callEventListener.onEvent(CallEvent.CLOSE_VIDEO, callInfo);
        }

        // The session's own video teardown runs only when the session still reports video.
        if (callSession.hasVideo()) {
            callSession.stopVideo();
        }
    }

    public void handleCallComing(TsdkCall tsdkCall, Boolean isSupport) {
        AppLogger.logTagged(TAG, "handleCallComing");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleCallComing call is null");
            return;
        }

        // An incoming video call also starts with the local camera closed.
        if (tsdkCall.getCallInfo().getIsVideoCall() == 1) {
            closeCamera(tsdkCall.getCallInfo().getCallId());
        }

        // The session is stored before the self-conference check so that answerCall below can find
        // it by id.
        addCallSession(new CallSession(tsdkCall));
        // A self conference is an incoming call whose peer number equals the access number stored
        // in ConferenceManager, where the stored scheduling account also equals either the saved
        // login account or the saved SIP number.
        boolean isSelfConfCall = tsdkCall.getCallInfo().getPeerNumber().equals(ConferenceManager.getInstance().getAccessNumber()) &&
                (EncryptedSPTool.getStringValue(Constant.loginAccount).equals(ConferenceManager.getInstance().getScheduleAccount())
                        || EncryptedSPTool.getStringValue("sipnumber").equals(ConferenceManager.getInstance().getScheduleAccount()));

        if (isSelfConfCall) {
            // A self conference is answered at once with video. The stored access number and
            // scheduling account are then emptied, so the match above cannot fire again for them,
            // and a broadcast reports that the self conference was created.
            CallSessionManager.getInstance().answerCall(tsdkCall.getCallInfo().getCallId(), true);
            ConferenceManager.getInstance().setAccessNumber("");
            ConferenceManager.getInstance().setScheduleAccount("");
            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.conf.createselfconf", 0);
        } else {
            CallInfo callInfo = buildCallInfo(tsdkCall);
            // isSupport only marks the call as possibly video for the listener. It does not change
            // the call.
            callInfo.setMaybeVideoCall(isSupport);
            // A stored temporary conference number that matches this peer is used once and then
            // emptied.
            if (EncryptedSPTool.getStringValue("conf_temporary").equals(tsdkCall.getCallInfo().getPeerNumber())) {
                EncryptedSPTool.putString("conf_temporary", "");
            }
            // Automatic audio routing is turned on while the call rings. handleCallConnected turns
            // it off again.
            AudioRouteManager2.Companion.getInstance().setAutoRouteEnabled(true);
            callEventListener.onEvent(CallEvent.CALL_COMING, callInfo);
        }
    }

    public void handleCallDestroy(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallDestroy");
        // These resets run before the null check, so the current call id and the conference watch
        // state are cleared even when the SDK passes no call.
        currentCallId = 0;
        ConferenceManager.getInstance().getWatchMembers().clear();
        ConferenceManager.getInstance().clearConference();
        MeetingState.getInstance().setWatchStatus(SvcWatchStatus.None);
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "handleCallDestroy call is null");
            return;
        }

        CallSession callSession = getCallSession(tsdkCall.getCallInfo().getCallId());

        // The destroy broadcast is sent whether or not the call had a session. Only the map
        // removal depends on finding one.
        BroadcastManager.getInstance().sendBroadcast("meeting_destory", null);
        if (callSession == null) {
            AppLogger.logTagged(TAG, "handleCallDestroy callSession obj is null");
            return;
        }
        removeCallSession(callSession);
    }

    public void handleCallConnected(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallConnected");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleCallConnected call is null");
            return;
        }
        ConferenceManager.getInstance().clearConference();
        CallSession callSession = getCallSession(tsdkCall.getCallInfo().getCallId());
        // A connected call that is missing from the map, for example one that passed neither
        // handleCallComing nor startCall, gets a session here so later lookups by id succeed.
        if (callSession == null) {
            AppLogger.logTagged(TAG, "handleCallConnected callSession is null");
            callSession = new CallSession(tsdkCall);
            CallSessionManager.getInstance().addCallSession(callSession);
        }
        // The status follows the SDK's video flag at connect time. A value of 1 means video and
        // any other value means audio.
        if (tsdkCall.getCallInfo().getIsVideoCall() == 1) {
            callSession.setStatus(CallStatus.VIDEO_CALLING);
        } else {
            callSession.setStatus(CallStatus.AUDIO_CALLING);
        }
        AudioRouteManager2.Companion.getInstance().setAutoRouteEnabled(false);
        AppLogger.logParams(TAG, "handleCallConnected isVideoCall", tsdkCall.getCallInfo().getIsVideoCall() == 1);
        // currentCallId is set only after the session exists and has a status. getTsdkCall depends
        // on this id.
        currentCallId = tsdkCall.getCallInfo().getCallId();
        // Unlike the other events, CALL_CONNECTED carries the raw TsdkCall rather than a CallInfo.
        callEventListener.onEvent(CallEvent.CALL_CONNECTED, tsdkCall);
    }

    public void handleCallRingback(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallRingback");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleCallRingback call is null");
            return;
        }
        // Only the event is raised, with no payload. Ring-back playback itself happens in
        // startPlayRingBackTone.
        if (null != callEventListener) {
            callEventListener.onEvent(CallEvent.PLAY_RING_BACK_TONE, null);
        }
    }

    public void handleCallRtpCreated(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallRtpCreated");
        if (null == tsdkCall) {
            AppLogger.logTagged(TAG, "handleCallRtpCreated call is null");
            return;
        }
        CallInfo callInfo = buildCallInfo(tsdkCall);
        callEventListener.onEvent(CallEvent.RTP_CREATED, callInfo);
    }

    public void handleCallEnded(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "handleCallEnded");
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "handleCallEnded call is null");
            return;
        }
        // The saved VMR id is removed under the key picked by the version check. Only one of the
        // two keys is cleared for each call end.
        if (CommonUtils2.isVmrVersion3()) {
            EncryptedSPTool.remove("is_vmr_3.0_id");
        } else {
            EncryptedSPTool.remove("is_vmr_2.0_id");
        }
        CallInfo callInfo = buildCallInfo(tsdkCall);
        // The session stays in the map here. Removal happens only in handleCallDestroy. The mute
        // permission is reset along with the call id.
        currentCallId = 0;
        MeetingState.getInstance().setAllowMute(false);
        AppLogger.logTagged(TAG, "onEvtCallEnded");
        callEventListener.onEvent(CallEvent.CALL_ENDED, callInfo);
    }

    /**
     * Copies the SDK call fields into an immutable CallInfo. The SDK's integer flags count as true
     * only when they equal 1, so 0 or 2 both give false. The call passed in must not be null.
     */
    public CallInfo buildCallInfo(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "getCallInfo");
        String peerNumber = tsdkCall.getCallInfo().getPeerNumber();
        String peerDisplayName = tsdkCall.getCallInfo().getPeerDisplayName();
        boolean isCaller = tsdkCall.getCallInfo().getIsCaller() == 1 ? true : false;
        boolean isFocus = tsdkCall.getCallInfo().getIsFocus() == 1 ? true : false;
        boolean isVideoCall = tsdkCall.getCallInfo().getIsVideoCall() == 1 ? true : false;
        CallInfo callInfo = new CallInfo.Builder()
                .setCallID(tsdkCall.getCallInfo().getCallId())
                .setConfID(tsdkCall.getCallInfo().getConfId())
                .setPeerNumber(peerNumber)
                .setPeerDisplayName(peerDisplayName)
                .setVideoCall(isVideoCall)
                .setFocus(isFocus)
                .setCaller(isCaller)
                .setReasonCode(tsdkCall.getCallInfo().getReasonCode())
                .build();
        return callInfo;
    }


    /**
     * Builds an audio route setup from the wired-headset state and the route-update-pending flag
     * of AudioRouteManager2. The speaker is requested on for a video call and off for an audio
     * call.
     */
    private void reportCallStatus(boolean isVideo) {
        new AudioRouteManager.Builder()
                .setHeadsetOn(AudioRouteManager2.Companion.getInstance().getWiredHeadsetConnected())
                .setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending())
                .setSpeakerOn(isVideo)
                .build();
    }


    /**
     * Returns false when the id is not tracked. Otherwise it returns the session's own answer
     * result.
     */
    public boolean answerCall(int callId, boolean video) {
        AppLogger.logTagged(TAG, "answerCall");
        CallSession callSession = getCallSession(callId);
        if (callSession == null) {
            AppLogger.logTagged(TAG, "answerCall callSession is null");
            return false;
        }
        return callSession.answer(video);
    }

    /**
     * The camera methods resolve the call through the SDK call manager, not the session map. They
     * return false only when the SDK has no call with that id.
     */
    public boolean openCamera(int callId, int videoMode) {
        AppLogger.logTagged(TAG, "openCamera");
        TsdkCall tsdkCall = callManager.getCallByCallId(callId);
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "openCamera callSession is null");
            return false;
        }
        VideoManager.getInstance().openVideo(tsdkCall, videoMode);
        return true;
    }

    public boolean muteMic(int callId, boolean mute) {
        AppLogger.logTagged(TAG, "muteMic");
        CallSession callSession = getCallSession(callId);
        if (callSession == null) {
            AppLogger.logTagged(TAG, "muteMic callSession is null");
            return false;
        }
        // The mute result comes from the session, so an untracked id returns false without
        // touching the SDK.
        return callSession.mute(mute);
    }

    public boolean closeCamera(int callId) {
        AppLogger.logTagged(TAG, "closeCamera");
        TsdkCall tsdkCall = callManager.getCallByCallId(callId);
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "closeCamera call is null ");
            return false;
        }
        VideoManager.getInstance().closeVideo(tsdkCall);
        return true;
    }

    public boolean switchCamera(int callId, int tsdkCameraIndex) {
        AppLogger.logTagged(TAG, "switchCamera");
        TsdkCall tsdkCall = callManager.getCallByCallId(callId);
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "switchCamera callSession is null");
            return false;
        }
        VideoManager.getInstance().switchCameraDevice(tsdkCall, tsdkCameraIndex);
        return true;
    }

    /**
     * Static, and it needs no live call. A local TsdkCall with call id 0 is built only to set the
     * default camera picture to the black image.
     */
    public static void setDefaultCameraPicture() {
        TsdkCallInfo tsdkCallInfo = new TsdkCallInfo();
        tsdkCallInfo.setCallId(0);
        TsdkCall tsdkCall = new TsdkCall(tsdkCallInfo);
        tsdkCall.setCameraPicture(AppConstants.CAMERA_BLACK_PATH);
        AppLogger.logTagged(TAG, "setDefPicture");
    }

    /**
     * Redial works only on a call that still has a session. The video mode is passed to the
     * session as given.
     */
    public boolean reDial(int callId, int videoMode) {
        AppLogger.logTagged(TAG, "reDial code " + videoMode);
        CallSession callSession = getCallSession(callId);
        if (callSession == null) {
            AppLogger.logTagged(TAG, "reDial callSession is null");
            return false;
        }
        return callSession.reDial(videoMode);
    }

    public boolean endCall(int callId) {
        AppLogger.logTagged(TAG, "endCall");
        // When the SDK knows no call with this id, the listener gets CALL_ENDED_FAILED with no
        // payload and false is returned.
        TsdkCall tsdkCall = callManager.getCallByCallId(callId);
        if (tsdkCall == null) {
            AppLogger.logTagged(TAG, "endCall tsdkCall is null");
            callEventListener.onEvent(CallEvent.CALL_ENDED_FAILED, null);
            return false;
        }
        int ret = tsdkCall.endCall();
        // The app's current member is cleared whatever the SDK returns. Only a result of 0 counts
        // as success.
        App.getInstance().setMember(null);
        AppLogger.logResult(TAG, "endCall result ", ret);
        return ret == 0;


    }

    /**
     * Synchronized so that two startCall calls cannot run at once on this manager. It returns the
     * new call id, or 0 for an empty number or an SDK failure, so 0 always means no call was
     * started.
     */
    public synchronized int startCall(String number, boolean video, String content) {
        AppLogger.logTagged(TAG, "startCall");
        if (TextUtils.isEmpty(number)) {
            AppLogger.logTagged(TAG, "startCall number is null!");
            return 0;
        }
        // The default camera picture is set before the SDK creates the call.
        setDefaultCameraPicture();
        TsdkCall tsdkCall = callManager.startCall(number, video, content);
        if (tsdkCall != null) {
            CallSession callSession = new CallSession(tsdkCall);
            // The session is stored before start() so the call can already be looked up by id.
            // start() runs only for video calls.
            addCallSession(callSession);
            reportCallStatus(video);
            if (video) {
                callSession.start();
            }
            AppLogger.logTagged(TAG, "startCall is success.");
            return tsdkCall.getCallInfo().getCallId();
        } else {
            AppLogger.logTagged(TAG, "startCall is failed.");
            return 0;
        }
    }

    /**
     * The device code is passed to the listener unchanged.
     */
    public void onAudioDeviceChanged(int code) {
        AppLogger.logTagged(TAG, "handleAudioDeviceChanged");
        callEventListener.onEvent(CallEvent.DEVICE_CHANGED, code);
    }

    /**
     * The route code is passed to the listener unchanged.
     */
    public void onRouteChanged(int code) {
        AppLogger.logTagged(TAG, "onEvtCallRouteChange");
        callEventListener.onEvent(CallEvent.REFRESH_ROUTE, code);
    }


    public void addCallSession(CallSession callSession) {
        callSessions.put(callSession.getCallId(), callSession);
    }

    public void removeCallSession(CallSession callSession) {
        callSessions.remove(callSession.getCallId());
    }

    public void registerCallServiceNotification(CallEventListener listener) {
        AppLogger.logTagged(TAG, "regCallServiceNotification");
        this.callEventListener = listener;
    }

    public void stopVideoSession() {
        VideoManager.getInstance().stopVideo();
    }

    /**
     * Returns the route to switch to and does not apply it. From loudspeaker it returns DEFAULT.
     * From any other index, including -1 when the route is unknown, it re-applies the current
     * speak volume and returns LOUDSPEAKER.
     */
    public TsdkMobileAuidoRoute switchAudioRoute() {
        AppLogger.logTagged(TAG, "switchAudioRoute");
        int audioRoute = getCurrentAudioRoute();
        AppLogger.logTagged(TAG, "switchAudioRoute audioRoute is" + audioRoute);
        if (audioRoute == TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER.getIndex()) {
            AppLogger.logTagged(TAG, "switchAudioRoute DEFAULT");
            return TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT;
        } else {
            AppLogger.logTagged(TAG, "switchAudioRoute setSpeakVolume result" + callManager.setSpeakVolume(getSpeakVolume()));
            AppLogger.logTagged(TAG, "switchAudioRoute LOUDSPEAKER");
            return TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER;
        }
    }

    public void startPlayRingingTone(String path) {
        AppLogger.logTagged(TAG, "startPlayRingingTone");
        // The ringer mode is applied before playback starts.
        AlertMediaUtil.getInstance().applyRingerMode();
        AlertMediaUtil.getInstance().play(path);
    }

    public void stopPlayRingingTone() {
        AppLogger.logTagged(TAG, "stopPlayRingingTone");
        AlertMediaUtil.getInstance().stop();
    }

    public void startPlayRingBackTone(String path) {
        AppLogger.logTagged(TAG, "startPlayRingBackTone");
        // A ring-back tone that is still playing is stopped first, so its handle is not
        // overwritten and lost.
        if (ringBackToneHandle != -1) {
            int result = callManager.stopPlayMedia(ringBackToneHandle);
            AppLogger.logTagged(TAG, "startPlayRingBackTone stopPlayMedia result " + result);
        }
        // The audio route is reset to default before the tone starts.
        callManager.setMobileAudioRoute(TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT);
        ringBackToneHandle = callManager.startPlayMedia(0, path);
        // A failed start leaves the handle at -1, so a later stopPlayRingBackTone does nothing.
        if (ringBackToneHandle == -1) {
            int ret = ringBackToneHandle;
            AppLogger.logResult(TAG, "startPlayRingBackTone  startPlayMedia ringBackToneHandle", ret);
        }
    }

    public void stopPlayRingBackTone() {
        AppLogger.logTagged(TAG, "stopPlayRingBackTone");
        // The handle is reset to -1 even when the stop call fails, so the same handle is never
        // stopped twice.
        if (ringBackToneHandle != -1) {
            int result = callManager.stopPlayMedia(ringBackToneHandle);
            if (result != 0) {
                AppLogger.logTagged(TAG, "stopPlayRingBackTone stopPlayMedia result = " + result);
            }
            ringBackToneHandle = -1;
        }
    }

    public TsdkCallStreamInfo getCallStreamInfo(int callId){
        return callManager.getCallStreamInfo(callId);
    }

    /**
     * Returns null for an id that is not tracked. Callers in this class treat null as failure and
     * return early.
     */
    public CallSession getCallSession(int callId) {
        return callSessions.get(callId);
    }

    /**
     * Returns -1 when the SDK reports no route. Otherwise it returns the index of the route enum.
     */
    public int getCurrentAudioRoute() {
        AppLogger.logTagged(TAG, "getCurrentAudioRoute");
        if (callManager.getMobileAudioRoute() == null) {
            AppLogger.logTagged(TAG, "getCurrentAudioRoute audioRoute is null");
            return -1;
        }
        return callManager.getMobileAudioRoute().getIndex();
    }

    public int getSpeakVolume() {
        return callManager.getSpeakVolume();
    }

    /**
     * pendingCallId starts at 0. No method shown here assigns it.
     */
    public int getPendingCallId() {
        return pendingCallId;
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    /**
     * The refer flag is only stored and read here. Whatever uses it lives with its callers.
     */
    public boolean isReferCall() {
        AppLogger.logTagged(TAG, "getReferCall");
        return referCall;
    }

    public void setReferCall(boolean value) {
        AppLogger.logTagged(TAG, "setReferCall");
        referCall = value;
    }

    public void setUpgradeInProgress(boolean upgradeInProgress) {
        this.upgradeInProgress = upgradeInProgress;
    }

    /**
     * Fetches the call for currentCallId through fresh SDK manager lookups. It returns null when
     * either manager is missing. After a call ends or is destroyed, the lookup uses id 0.
     */
    public TsdkCall getTsdkCall(){
        AppLogger.logTagged(TAG, "getTSdkCallByCallMgr");
        TsdkManager localCsdkMgr = TsdkManager.getInstance();
        if(null == localCsdkMgr) {
            AppLogger.logTagged(TAG, "TsdkManager is null");
            return null;
        }

        TsdkCallManager callMgr = localCsdkMgr.getCallManager();
        if(null == callMgr) {
            AppLogger.logTagged(TAG, "TsdkCallManager is null");
            return null;
        }
        return callMgr.getCallByCallId(getInstance().getCurrentCallId());
    }

}
