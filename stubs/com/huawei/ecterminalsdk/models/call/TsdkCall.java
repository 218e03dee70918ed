package com.huawei.ecterminalsdk.models.call;

import com.huawei.ecterminalsdk.base.TsdkCallInfo;

/**
 * Stand-in for the terminal SDK's call object (the SDK, a device-side meeting engine, is not rebuilt): its details
 * and the local switches the app sets on it; no media runs. endCall ends it through its manager.
 */
public class TsdkCall {
    private final TsdkCallInfo callInfo;
    private final TsdkCallManager manager;
    private boolean ended;
    private boolean speakerMuted;
    private boolean videoOn;
    private boolean auxSending;
    private String cameraPicture;

    public TsdkCall(TsdkCallInfo callInfo) {
        this(callInfo, null);
    }

    TsdkCall(TsdkCallInfo callInfo, TsdkCallManager manager) {
        this.callInfo = callInfo;
        this.manager = manager;
        this.videoOn = callInfo.getIsVideoCall() == 1;
    }

    public TsdkCallInfo getCallInfo() { return callInfo; }

    /** Ends the call once: the engine reports it ended, then destroyed. */
    public int endCall() {
        if (manager != null && !ended) {
            ended = true;
            manager.end(this);
        }
        return 0;
    }

    public int muteSpeaker(boolean mute) {
        speakerMuted = mute;
        return 0;
    }

    public boolean isSpeakerMuted() { return speakerMuted; }

    public int delVideo() {
        videoOn = false;
        callInfo.setIsVideoCall(0);
        return 0;
    }

    public boolean isVideoOn() { return videoOn; }

    public int startAuxData() {
        auxSending = true;
        return 0;
    }

    public int stopAuxData() {
        auxSending = false;
        return 0;
    }

    public boolean isAuxSending() { return auxSending; }

    public int setCameraPicture(String path) {
        cameraPicture = path;
        return 0;
    }

    public String getCameraPicture() { return cameraPicture; }
}
