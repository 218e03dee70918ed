package com.huawei.ecterminalsdk.base;

/**
 * Stand-in for the terminal SDK's typed event callback (the SDK, a device-side meeting engine, is
 * not rebuilt): TsdkNotifyManager hands each engine event to the method named for it.
 */
public interface TsdkNotifyCallback {
    void onEvtAuthRefreshFailed(TsdkOnEvtAuthRefreshFailed event);

    void onEvtLoginSuccess(TsdkOnEvtLoginSuccess event);

    void onEvtLoginFailed(TsdkOnEvtLoginFailed event);

    void onEvtLogoutSuccess(TsdkOnEvtLogoutSuccess event);

    void onEvtLogoutFailed(TsdkOnEvtLogoutFailed event);

    void onEvtForceLogout(TsdkOnEvtForceLogout event);

    void onEvtVoipAccountStatus(TsdkOnEvtVoipAccountStatus event);

    void onEvtGetTempUserResult(TsdkOnEvtGetTempUserResult event);

    void onEvtGetConfParamInd(TsdkOnEvtGetConfParamInd event);

    void onEvtLoginChangePasswordResult(TsdkOnEvtLoginPasswordChangedResult event);

    void onEvtChangeFirstPasswordNotify(TsdkOnEvtFirstLoginPasswordChange event);

    void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult event);

    void onEvtLoginStatus(TsdkOnEvtLoginStatus event);

    void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo event);

    void onEvtCallStartResult(TsdkOnEvtCallStartResult event);

    void onEvtCallIncoming(TsdkOnEvtCallIncoming event);

    void onEvtCallOutgoing(TsdkOnEvtCallOutgoing event);

    void onEvtCallRingback(TsdkOnEvtCallRingback event);

    void onEvtCallRtpCreated(TsdkOnEvtCallRtpCreated event);

    void onEvtCallConnected(TsdkOnEvtCallConnected event);

    void onEvtCallEnded(TsdkOnEvtCallEnded event);

    void onEvtCallDestroy(TsdkOnEvtCallDestroy event);

    void onEvtOpenVideoReq(TsdkOnEvtOpenVideoReq event);

    void onEvtRefuseOpenVideoInd(TsdkOnEvtRefuseOpenVideoInd event);

    void onEvtCloseVideoInd(TsdkOnEvtCloseVideoInd event);

    void onEvtOpenVideoInd(TsdkOnEvtOpenVideoInd event);

    void onEvtRefreshViewInd(TsdkOnEvtRefreshViewInd event);

    void onEvtCallRouteChange(TsdkOnEvtCallRouteChange event);

    void onEvtPlayMediaEnd(TsdkOnEvtPlayMediaEnd event);

    void onEvtSessionModified(TsdkOnEvtSessionModified event);

    void onEvtSessionCodec(TsdkOnEvtSessionCodec event);

    void onEvtEndcallFailed(TsdkOnEvtEndcallFailed event);

    void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos event);

    void onEvtAuxSending(TsdkOnEvtAuxSending event);

    void onEvtAuxShareFailed(TsdkOnEvtAuxShareFailed event);

    void onEvtAuxDataRecving(TsdkOnEvtAuxDataRecving event);

    void onEvtAuxDataStopped(TsdkOnEvtAuxDataStopped event);

    void onEvtDecodeSuccess(TsdkOnEvtDecodeSuccess event);

    void onEvtNoStreamDuration(TsdkOnEvtNoStreamDuration event);

    void onEvtReferNotify(TsdkonEvtReferNotify event);

    void onEvtAuditDir(TsdkonEvtAuditDir event);

    void onEvtAuthTypeNotify(TsdkOnEvtAuthType event);

    void onEvtCallDeviceStatusChange(TsdkOnEvtCallDeviceStatusChange event);

    void onEvtAudioNetQualityResult(TsdkAudioNetQuality event);

    void onEvtVideoNetQualityResult(TsdkVideoNetQuality event);

    void onEvtHowlAutoMute(TsdkHowlMuteInfo event);

    void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth event);

    void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify event);

    void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify event);

    void onEvtBookConfResult(TsdkOnEvtBookConfResult event);

    void onEvtQueryConfListResult(TsdkOnEvtQueryConfListResult event);

    void onEvtJoinConfResult(TsdkOnEvtJoinConfResult event);

    void onEvtConfctrlOperationResult(TsdkOnEvtConfctrlOperationResult event);

    void onEvtInfoAndStatusUpdate(TsdkOnEvtInfoAndStatusUpdate event);

    void onEvtSpeakerInd(TsdkOnEvtSpeakerInd event);

    void onEvtRequestConfRightFailed(TsdkOnEvtRequestConfRightFailed event);

    void onEvtConfIncomingInd(TsdkOnEvtConfIncomingInd event);

    void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd event);

    void onEvtGetVmrListResult(TsdkOnEvtGetVmrListResult event);

    void onEvtSvcWatchInd(TsdkOnEvtSvcWatchInd event);

    void onEvtRequestAuditSiteSwitchResult(TsdkOnEvtRequestAuditSiteSwitchResult event);

    void onEvtCancelConfResult(TsdkOnEvtCancelConfResult event);

    void onEvtTimeZoneListResult(TsdkOnEvtTimeZoneResult event);

    void onEvtCheckInResult(TsdkOnEvtCheckInResult event);

    void onEvtSvcWatchPolicyInd(TsdkOnEvtSvcWatchPolicyInd event);

    void onEvtUpdateVmrInfoResult(TsdkOnEvtUpdateVmrInfoResult event);

    void onEvtHandUpInd(TsdkOnEvtHandUpInd event);

    void onEvtUpdateAuxShareOwnerInd(TsdkOnEvtAuxTokenOwnerInd event);

    void onEvtBroadcastInd(TsdkOnEvtBroadcastInd event);

    void onEvtAvcWatchingAttendeeInd(TsdkOnEvtAvcWatchingAttendeeInd event);

    void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult event);

    void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult event);

    void onEvtLockConfInd(TsdkOnEvtLockConfInd event);

    void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd event);

    void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo event);

    void onEvtLogUploadResult(TsdkOnEvtLogUploadResult event);

    void onEvtGetSTerminalInfoResult(TsdkOnEvtGetSTerminalInfoResult event);

    void onEvtGetSoftTerminalDownloadPathResult(TsdkOnEvtGetSoftTerminalDownloadPathResult event);

    void onEvtSearchLdapContactsResult(TsdkOnEvtSearchLdapContactsResult event);

    void onEvtLdapStartServiceResult(TsdkOnEvtLdapStartServiceResult event);
}
