package com.huawei.ecterminalsdk.models.call;

import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallDestroy;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallEnded;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallRouteChange;
import com.huawei.ecterminalsdk.base.TsdkUserDefBandwidthLevel;
import com.huawei.ecterminalsdk.models.TsdkManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terminal SDK's call manager (the SDK, a device-side meeting engine, is not rebuilt): it keeps
 * the calls started through it by id (a call ended is reported ended, then destroyed and forgotten), the audio
 * route (each one set is reported as the device's route change), volume and bandwidth set on it; no call reaches
 * a peer and no media plays.
 */
public class TsdkCallManager {
    /** The engine's event ids (TsdkNotifyManager's keys). */
    private static final int CALL_ENDED = 2007;
    private static final int CALL_DESTROY = 2008;
    private static final int CALL_ROUTE_CHANGE = 2014;

    private final TsdkManager engine;
    private final Map<Integer, TsdkCall> calls = new ConcurrentHashMap<>();
    private int nextCallId = 1;
    private int nextMediaHandle = 1;
    private int speakVolume;
    private TsdkMobileAuidoRoute mobileAudioRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT;
    private TsdkUserDefBandwidthLevel userDefBandwidth;

    public TsdkCallManager(TsdkManager engine) {
        this.engine = engine;
    }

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

    /** The call's end as the engine reports it: ended, then destroyed (when the call is forgotten). */
    void end(TsdkCall call) {
        TsdkOnEvtCallEnded ended = new TsdkOnEvtCallEnded(new TsdkOnEvtCallEnded.Param());
        ended.param.callInfo = call.getCallInfo();
        engine.raise(CALL_ENDED, ended);
        TsdkOnEvtCallDestroy destroyed = new TsdkOnEvtCallDestroy(new TsdkOnEvtCallDestroy.Param());
        destroyed.param.callInfo = call.getCallInfo();
        engine.raise(CALL_DESTROY, destroyed);
    }

    /** Forgets the call; returns it, or null. */
    public TsdkCall remove(int callId) { return calls.remove(callId); }

    public TsdkCallStreamInfo getCallStreamInfo(int callId) { return new TsdkCallStreamInfo(); }

    public int setSpeakVolume(int volume) {
        speakVolume = volume;
        return 0;
    }

    public int getSpeakVolume() { return speakVolume; }

    /** The device's route is set; the engine reports the change (the route is the device's, not one call's). */
    public int setMobileAudioRoute(TsdkMobileAuidoRoute route) {
        mobileAudioRoute = route;
        TsdkOnEvtCallRouteChange changed = new TsdkOnEvtCallRouteChange(new TsdkOnEvtCallRouteChange.Param());
        changed.param.route = route.getIndex();
        engine.raise(CALL_ROUTE_CHANGE, changed);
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
