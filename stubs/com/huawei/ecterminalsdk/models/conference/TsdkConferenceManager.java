package com.huawei.ecterminalsdk.models.conference;

import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallConnected;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallOutgoing;
import com.huawei.ecterminalsdk.base.TsdkOnEvtJoinConfResult;
import com.huawei.ecterminalsdk.base.TsdkQueryConfListReq;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terminal SDK's conference manager (the SDK, a device-side meeting engine, and the meeting server
 * are not rebuilt): each request is accepted (0). A join is answered as the engine does: the call to the meeting's
 * access number goes out and connects, then the join succeeds (the conference, whose handle is the call's id); the
 * other requests get no answer.
 */
public class TsdkConferenceManager {
    /** The engine's event ids (TsdkNotifyManager's keys). */
    private static final int CALL_OUTGOING = 2003;
    private static final int CALL_CONNECTED = 2006;
    private static final int JOIN_CONF_RESULT = 3004;

    private final TsdkManager engine;
    private final Map<Integer, TsdkConference> conferences = new ConcurrentHashMap<>();

    public TsdkConferenceManager(TsdkManager engine) {
        this.engine = engine;
    }

    public int bookConference(TsdkBookConfInfo info) { return 0; }

    public int joinConference(TsdkConfJoinParam param, boolean isVideo, String joinNumber) {
        TsdkCall call = engine.getCallManager().startCall(param.getAccessNumber(), isVideo, param.getAccessNumber());
        TsdkConference conference = new TsdkConference(call.getCallInfo().getCallId(), param.getAccessNumber());
        conference.setCall(call);
        conference.setConfMediaType(isVideo ? TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO : TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE);
        conferences.put(conference.getHandle(), conference);
        TsdkOnEvtCallOutgoing outgoing = new TsdkOnEvtCallOutgoing(new TsdkOnEvtCallOutgoing.Param());
        outgoing.param.callInfo = call.getCallInfo();
        engine.raise(CALL_OUTGOING, outgoing);
        TsdkOnEvtCallConnected connected = new TsdkOnEvtCallConnected(new TsdkOnEvtCallConnected.Param());
        connected.param.callInfo = call.getCallInfo();
        engine.raise(CALL_CONNECTED, connected);
        TsdkOnEvtJoinConfResult joined = new TsdkOnEvtJoinConfResult(new TsdkOnEvtJoinConfResult.Param());
        joined.param.handle = conference.getHandle();
        joined.param.result = new TsdkCommonResult();
        joined.param.info = new TsdkJoinConfIndInfo();
        joined.param.info.setConfId(conference.getConfId());
        joined.param.info.setConfMediaType(conference.getConfMediaType());
        engine.raise(JOIN_CONF_RESULT, joined);
        return 0;
    }

    public TsdkConference getConference(int handle) {
        return conferences.get(handle);
    }

    public int joinConferenceByAnonymous(TsdkConfAnonymousJoinParam param) { return 0; }

    public int queryConferenceList(TsdkQueryConfListReq req) { return 0; }

    public int updateVmrInfo(TsdkVmrInfo info) { return 0; }

    public int verifyConferencePwd(TsdkConfJoinParam param) { return 0; }

    public int checkConferencePwdExisted(String password) { return 0; }

    public int cancelConference(String confId) { return 0; }

    public int getTimeZoneList() { return 0; }
}
