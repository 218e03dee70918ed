package com.huawei.ecterminalsdk.models.call;

import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkUserDefBandwidthLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terminal SDK's call manager (the SDK, a device-side meeting engine, is not rebuilt): it keeps
 * the calls started through it by id, the audio route, volume and bandwidth set on it; no call reaches a peer and
 * no media plays.
 */
public class TsdkCallManager {
    private final Map<Integer, TsdkCall> calls = new ConcurrentHashMap<>();
    private int nextCallId = 1;
    private int nextMediaHandle = 1;
    private int speakVolume;
    private TsdkMobileAuidoRoute mobileAudioRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT;
    private TsdkUserDefBandwidthLevel userDefBandwidth;

    /** An outgoing call to the number; its id is new. */
    public synchronized TsdkCall startCall(String number, boolean isVideo, String displayName) {
        TsdkCallInfo info = new TsdkCallInfo();
        info.setCallId(nextCallId++);
        info.setPeerNumber(number);
        info.setPeerDisplayName(displayName);
        info.setIsCaller(1);
        info.setIsVideoCall(isVideo ? 1 : 0);
        TsdkCall call = new TsdkCall(info, this);
        calls.put(info.getCallId(), call);
        return call;
    }

    public TsdkCall getCallByCallId(int callId) { return calls.get(callId); }

    void remove(int callId) { calls.remove(callId); }

    public TsdkCallStreamInfo getCallStreamInfo(int callId) { return new TsdkCallStreamInfo(); }

    public int setSpeakVolume(int volume) {
        speakVolume = volume;
        return 0;
    }

    public int getSpeakVolume() { return speakVolume; }

    public int setMobileAudioRoute(TsdkMobileAuidoRoute route) {
        mobileAudioRoute = route;
        return 0;
    }

    public TsdkMobileAuidoRoute getMobileAudioRoute() { return mobileAudioRoute; }

    public int setUserDefBandwidth(TsdkUserDefBandwidthLevel level) {
        userDefBandwidth = level;
        return 0;
    }

    public TsdkUserDefBandwidthLevel getUserDefBandwidth() { return userDefBandwidth; }

    /** A handle for the tone; no sound plays. */
    public synchronized int startPlayMedia(int loops, String path) { return nextMediaHandle++; }

    public int stopPlayMedia(int handle) { return 0; }
}
