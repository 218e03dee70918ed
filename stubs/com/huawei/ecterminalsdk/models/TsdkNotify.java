package com.huawei.ecterminalsdk.models;

import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAudioNetQuality;
import com.huawei.ecterminalsdk.base.TsdkAuxTokenOwnerInd;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkConfBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkConfListInfo;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfParam;
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo;
import com.huawei.ecterminalsdk.base.TsdkDecodeInfo;
import com.huawei.ecterminalsdk.base.TsdkFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkForceLogoutInfo;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkLogoutSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkNotifyHandUpAttendee;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuthType;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCheckInResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLockConfInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogUploadResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginGetUserInfoResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginStatus;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRealTimeBandWidth;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRequestAuditSiteSwitchResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtServiceDeviceInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtStatisticLocalQos;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleCapabilityInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleContentInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVideoSwitchNotify;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.base.TsdkSessionCodec;
import com.huawei.ecterminalsdk.base.TsdkSessionModified;
import com.huawei.ecterminalsdk.base.TsdkSoftTerminalInfo;
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.base.TsdkTerminalLocalName;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfoList;
import com.huawei.ecterminalsdk.base.TsdkUserInfoParam;
import com.huawei.ecterminalsdk.base.TsdkVideoNetQuality;
import com.huawei.ecterminalsdk.base.TsdkVideoOrientation;
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh;
import com.huawei.ecterminalsdk.base.TsdkVideoViewType;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.base.TsdkVoipAccountInfo;
import com.huawei.ecterminalsdk.base.TsdkonEvtAuditDir;
import com.huawei.ecterminalsdk.base.TsdkonEvtReferNotify;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;

/**
 * Stand-in for the terminal SDK's event listener (the SDK, a device-side meeting engine, is not rebuilt): the
 * app hands one to TsdkManager.init, and the engine tells it each event with the event's values.
 */
public interface TsdkNotify {
    void onEvtLoginSuccess(int cause, TsdkServiceAccountType tsdkServiceAccountType, TsdkLoginSuccessInfo tsdkLoginSuccessInfo);

    void onEvtLoginFailed(int cause, TsdkServiceAccountType tsdkServiceAccountType, TsdkLoginFailedInfo tsdkLoginFailedInfo);

    void onEvtLogoutSuccess(int i, TsdkServiceAccountType tsdkServiceAccountType, TsdkLogoutSuccessInfo tsdkLogoutSuccessInfo);

    void onEvtLogoutFailed(int i, TsdkCommonResult tsdkCommonResult);

    void onEvtLoginStatus(TsdkOnEvtLoginStatus.Param param);

    void onEvtForceLogout(int i, TsdkServiceAccountType tsdkServiceAccountType, TsdkForceLogoutInfo tsdkForceLogoutInfo);

    void onEvtVoipAccountStatus(int regState, TsdkVoipAccountInfo tsdkVoipAccountInfo);

    void onEvtPasswordChangedResult(TsdkFailedInfo failedInfo, TsdkCommonResult tsdkCommonResult);

    void onEvtChangeFirstPasswordNotify(int i, TsdkCommonResult tsdkCommonResult);

    void onEvtAvcWatchingAttendeeInd(TsdkAttendee attendee);

    void onEvtAuxDataRecving(int i);

    void onEvtAuxSending(int i);

    void onEvtAuxDataStopped(int i);

    void onEvtAuxShareFailed(int i, int i1);

    void onEvtBookConfResult(TsdkCommonResult tsdkCommonResult, TsdkConfBaseInfo tsdkConfBaseInfo);

    void onEvtCallConnected(TsdkCall call);

    void onEvtAuditDir(TsdkCommonResult tsdkCommonResult, TsdkonEvtAuditDir tsdkonEvtAuditDir);

    void onEvtAuthRefreshFailed(int requestId, TsdkCommonResult result);

    void onEvtAuthTypeNotify(TsdkCommonResult tsdkCommonResult, TsdkOnEvtAuthType tsdkOnEvtAuthType);

    void onEvtBroadcastInd(TsdkOnEvtBroadcastInd.Param param);

    void onEvtCallStartResult(TsdkCall tsdkCall, TsdkCommonResult tsdkCommonResult);

    void onEvtCallDestroy(TsdkCall tsdkCall);

    void onEvtCallDeviceStatusChange(int route);

    void onEvtCallEnded(TsdkCall tsdkCall);

    void onEvtCallIncoming(TsdkCall tsdkCall, boolean isVideo);

    void onEvtCallOutgoing(TsdkCall tsdkCall);

    void onEvtCallRingback(TsdkCall tsdkCall);

    void onEvtCallRouteChange(TsdkCall tsdkCall, int i);

    void onEvtCallRtpCreated(TsdkCall tsdkCall);

    void onEvtCancelConfResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtCancelConfResult tsdkOnEvtCancelConfResult);

    void onEvtConfBaseInfoInd(final TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd);

    void onEvtConfctrlOperationResult(TsdkConference tsdkConference, TsdkConfOperationResult tsdkConfOperationResult);

    void onEvtGetConfParamInd(int i, TsdkConfParam tsdkConfParam);

    void onEvtConfIncomingInd(TsdkConference tsdkConference);

    void onEvtCheckInResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtCheckInResult tsdkOnEvtCheckInResult);

    void onEvtCloseVideoInd(TsdkCall tsdkCall);

    void onEvtDecodeSuccess(TsdkDecodeInfo tsdkDecodeInfo);

    void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param param);

    void onEvtEndcallFailed(TsdkCall tsdkCall, TsdkCommonResult tsdkCommonResult);

    void onEvtGetSTerminalInfoResult(TsdkCommonResult commonResult, TsdkSoftTerminalInfo softTerminalInfo);

    void onEvtGetSoftTerminalDownloadPathResult(TsdkCommonResult tsdkCommonResult, String s);

    void onEvtGetTempUserResult(int i, TsdkCommonResult tsdkCommonResult);

    void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult tsdkOnEvtLoginGetUserInfoResult);

    void onEvtGetVmrListResult(TsdkCommonResult tsdkCommonResult, TsdkVmrInfo tsdkVmrInfo);

    void onEvtHandUpInd(TsdkNotifyHandUpAttendee tsdkNotifyHandUpAttendee);

    void onEvtHowlAutoMute(boolean howlIsMuted);

    void onEvtInfoAndStatusUpdate(TsdkConference tsdkConference);

    void onEvtJoinConfResult(TsdkConference tsdkConference, TsdkCommonResult tsdkCommonResult, TsdkJoinConfIndInfo tsdkJoinConfIndInfo);

    void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult.Param param);

    void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult.Param param);

    void onEvtLdapStartServiceResult(TsdkCommonResult commonResult);

    void onEvtLockConfInd(TsdkOnEvtLockConfInd.Param param);

    void onEvtLogUploadResult(TsdkCommonResult commonResult, TsdkOnEvtLogUploadResult uploadResult);

    void onEvtNoStreamDuration(int i);

    void onEvtOpenVideoInd(TsdkCall tsdkCall);

    void onEvtOpenVideoReq(TsdkCall tsdkCall, TsdkVideoOrientation tsdkVideoOrientation);

    void onEvtQueryConfListResult(TsdkCommonResult tsdkCommonResult, TsdkConfListInfo tsdkConfListInfo);

    void onEvtReferNotify(TsdkCommonResult tsdkCommonResult, TsdkonEvtReferNotify tsdkonEvtReferNotify);

    void onEvtRefreshViewInd(TsdkCall tsdkCall, TsdkVideoViewRefresh tsdkVideoViewRefresh);

    void onEvtRefuseOpenVideoInd(TsdkCall tsdkCall);

    void onEvtRequestAuditSiteSwitchResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtRequestAuditSiteSwitchResult tsdkOnEvtRequestAuditSiteSwitchResult);

    void onEvtRequestConfRightFailed(TsdkConference tsdkConference, TsdkCommonResult tsdkCommonResult);

    void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth.Param param);

    void onEvtSearchLdapContactsResult(TsdkCommonResult commonResult, final TsdkOnEvtSearchLdapContactsResult.Param searchParam);

    void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo.Param param);

    void onEvtSessionCodec(TsdkCall tsdkCall, TsdkSessionCodec tsdkSessionCodec);

    void onEvtSessionModified(TsdkCall tsdkCall, TsdkSessionModified tsdkSessionModified);

    void onEvtSpeakerInd(TsdkConference tsdkConference, TsdkConfSpeakerInfo tsdkConfSpeakerInfo);

    void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd.Param param);

    void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo.Param param);

    void onEvtSvcWatchInd(int i, TsdkSvcWatchInfo tsdkSvcWatchInfo);

    void onEvtSvcWatchPolicyInd(int i);

    void onEvtTimeZoneListResult(TsdkCommonResult tsdkCommonResult, TsdkTimeZoneInfoList tsdkTimeZoneInfoList);

    void onEvtUpdateAuxShareOwnerInd(TsdkAuxTokenOwnerInd tsdkAuxTokenOwnerInd);

    void onEvtUpdateVmrInfoResult(TsdkCommonResult commonResult);

    void onEvtVideoNetQualityResult(TsdkVideoNetQuality videoNetQuality);

    void onEvtAudioNetQualityResult(TsdkAudioNetQuality audioNetQuality);

    void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify.Param param);

    void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos tsdkOnEvtStatisticLocalQos);

    void onEvtPlayMediaEnd(int i);

}
