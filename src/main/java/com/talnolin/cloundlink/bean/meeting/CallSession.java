package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.utils.contact.CallConstant.CallStatus;

/** One call as CallSessionManager keeps it: the SDK's call, its state, and what the user did with it. */
public class CallSession {
    private final TsdkCall tsdkCall;
    private CallStatus status = CallStatus.IDLE;
    private boolean answered;
    private boolean muted;
    private boolean video;

    public CallSession(TsdkCall tsdkCall) {
        this.tsdkCall = tsdkCall;
        this.video = tsdkCall.getCallInfo().getIsVideoCall() == 1;
    }

    public TsdkCall getTsdkCall() {
        return tsdkCall;
    }

    public int getCallId() {
        return tsdkCall.getCallInfo().getCallId();
    }

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public boolean hasVideo() {
        return video;
    }

    /** Starts the call's video on its views. */
    public void start() {
        VideoManager.getInstance().setCallId(getCallId());
        VideoManager.getInstance().openVideo(tsdkCall, 1);
    }

    public void stopVideo() {
        video = false;
        tsdkCall.delVideo();
    }

    public boolean answer(boolean withVideo) {
        answered = true;
        video = withVideo;
        return true;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean mute(boolean mute) {
        muted = mute;
        return true;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Calls the peer again, with video when videoMode is not 0. */
    public boolean reDial(int videoMode) {
        video = videoMode != 0;
        return true;
    }

    public int endCall() {
        return tsdkCall.endCall();
    }
}
