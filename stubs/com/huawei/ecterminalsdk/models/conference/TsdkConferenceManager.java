package com.huawei.ecterminalsdk.models.conference;

import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkQueryConfListReq;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;

/**
 * Stand-in for the terminal SDK's conference manager (the SDK, a device-side meeting engine, is not rebuilt): each
 * request is accepted (0); the engine's answers, events, are not rebuilt.
 */
public class TsdkConferenceManager {
    public int bookConference(TsdkBookConfInfo info) { return 0; }

    public int joinConference(TsdkConfJoinParam param, boolean isVideo, String joinNumber) { return 0; }

    public int joinConferenceByAnonymous(TsdkConfAnonymousJoinParam param) { return 0; }

    public int queryConferenceList(TsdkQueryConfListReq req) { return 0; }

    public int updateVmrInfo(TsdkVmrInfo info) { return 0; }

    public int verifyConferencePwd(TsdkConfJoinParam param) { return 0; }

    public int checkConferencePwdExisted(String password) { return 0; }

    public int cancelConference(String confId) { return 0; }

    public int getTimeZoneList() { return 0; }
}
