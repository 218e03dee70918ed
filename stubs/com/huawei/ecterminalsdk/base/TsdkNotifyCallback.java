/*
 * Declares one callback per engine event, each a default method with an empty body, so an
 * implementer overrides only the events it handles and every other event does nothing. No method
 * returns a value or throws, and the interface keeps no state, so any order of calls is left to
 * whatever dispatches the events.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Stand-in for the terminal SDK's typed event callback (the SDK, a device-side meeting engine, is
 * not rebuilt): TsdkNotifyManager hands each engine event to the method named for it; an event
 * that the implementer does not take is dropped.
 */
public interface TsdkNotifyCallback {
    default void onEvtAuthRefreshFailed(TsdkOnEvtAuthRefreshFailed event) {
    }

    default void onEvtLoginSuccess(TsdkOnEvtLoginSuccess event) {
    }

    default void onEvtLoginFailed(TsdkOnEvtLoginFailed event) {
    }

    default void onEvtLogoutSuccess(TsdkOnEvtLogoutSuccess event) {
    }

    default void onEvtLogoutFailed(TsdkOnEvtLogoutFailed event) {
    }

    default void onEvtForceLogout(TsdkOnEvtForceLogout event) {
    }

    default void onEvtVoipAccountStatus(TsdkOnEvtVoipAccountStatus event) {
    }

    default void onEvtGetTempUserResult(TsdkOnEvtGetTempUserResult event) {
    }

    default void onEvtGetConfParamInd(TsdkOnEvtGetConfParamInd event) {
    }

    default void onEvtLoginChangePasswordResult(TsdkOnEvtLoginPasswordChangedResult event) {
    }

    default void onEvtChangeFirstPasswordNotify(TsdkOnEvtFirstLoginPasswordChange event) {
    }

    default void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult event) {
    }

    default void onEvtLoginStatus(TsdkOnEvtLoginStatus event) {
    }

    default void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo event) {
    }

    default void onEvtCallStartResult(TsdkOnEvtCallStartResult event) {
    }

    default void onEvtCallIncoming(TsdkOnEvtCallIncoming event) {
    }

    default void onEvtCallOutgoing(TsdkOnEvtCallOutgoing event) {
    }

    default void onEvtCallRingback(TsdkOnEvtCallRingback event) {
    }

    default void onEvtCallRtpCreated(TsdkOnEvtCallRtpCreated event) {
    }

    default void onEvtCallConnected(TsdkOnEvtCallConnected event) {
    }

    default void onEvtCallEnded(TsdkOnEvtCallEnded event) {
    }

    default void onEvtCallDestroy(TsdkOnEvtCallDestroy event) {
    }

    default void onEvtOpenVideoReq(TsdkOnEvtOpenVideoReq event) {
    }

    default void onEvtRefuseOpenVideoInd(TsdkOnEvtRefuseOpenVideoInd event) {
    }

    default void onEvtCloseVideoInd(TsdkOnEvtCloseVideoInd event) {
    }

    default void onEvtOpenVideoInd(TsdkOnEvtOpenVideoInd event) {
    }

    default void onEvtRefreshViewInd(TsdkOnEvtRefreshViewInd event) {
    }

    default void onEvtCallRouteChange(TsdkOnEvtCallRouteChange event) {
    }

    default void onEvtPlayMediaEnd(TsdkOnEvtPlayMediaEnd event) {
    }

    default void onEvtSessionModified(TsdkOnEvtSessionModified event) {
    }

    default void onEvtSessionCodec(TsdkOnEvtSessionCodec event) {
    }

    default void onEvtEndcallFailed(TsdkOnEvtEndcallFailed event) {
    }

    default void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos event) {
    }

    default void onEvtAuxSending(TsdkOnEvtAuxSending event) {
    }

    default void onEvtAuxShareFailed(TsdkOnEvtAuxShareFailed event) {
    }

    default void onEvtAuxDataRecving(TsdkOnEvtAuxDataRecving event) {
    }

    default void onEvtAuxDataStopped(TsdkOnEvtAuxDataStopped event) {
    }

    default void onEvtDecodeSuccess(TsdkOnEvtDecodeSuccess event) {
    }

    default void onEvtNoStreamDuration(TsdkOnEvtNoStreamDuration event) {
    }

    default void onEvtReferNotify(TsdkonEvtReferNotify event) {
    }

    default void onEvtAuditDir(TsdkonEvtAuditDir event) {
    }

    default void onEvtAuthTypeNotify(TsdkOnEvtAuthType event) {
    }

    default void onEvtCallDeviceStatusChange(TsdkOnEvtCallDeviceStatusChange event) {
    }

    default void onEvtAudioNetQualityResult(TsdkAudioNetQuality event) {
    }

    default void onEvtVideoNetQualityResult(TsdkVideoNetQuality event) {
    }

    default void onEvtHowlAutoMute(TsdkHowlMuteInfo event) {
    }

    default void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth event) {
    }

    default void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify event) {
    }

    default void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify event) {
    }

    default void onEvtBookConfResult(TsdkOnEvtBookConfResult event) {
    }

    default void onEvtQueryConfListResult(TsdkOnEvtQueryConfListResult event) {
    }

    default void onEvtJoinConfResult(TsdkOnEvtJoinConfResult event) {
    }

    default void onEvtConfctrlOperationResult(TsdkOnEvtConfctrlOperationResult event) {
    }

    default void onEvtInfoAndStatusUpdate(TsdkOnEvtInfoAndStatusUpdate event) {
    }

    default void onEvtSpeakerInd(TsdkOnEvtSpeakerInd event) {
    }

    default void onEvtRequestConfRightFailed(TsdkOnEvtRequestConfRightFailed event) {
    }

    default void onEvtConfIncomingInd(TsdkOnEvtConfIncomingInd event) {
    }

    default void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd event) {
    }

    default void onEvtGetVmrListResult(TsdkOnEvtGetVmrListResult event) {
    }

    default void onEvtSvcWatchInd(TsdkOnEvtSvcWatchInd event) {
    }

    default void onEvtRequestAuditSiteSwitchResult(TsdkOnEvtRequestAuditSiteSwitchResult event) {
    }

    default void onEvtCancelConfResult(TsdkOnEvtCancelConfResult event) {
    }

    default void onEvtTimeZoneListResult(TsdkOnEvtTimeZoneResult event) {
    }

    default void onEvtCheckInResult(TsdkOnEvtCheckInResult event) {
    }

    default void onEvtSvcWatchPolicyInd(TsdkOnEvtSvcWatchPolicyInd event) {
    }

    default void onEvtUpdateVmrInfoResult(TsdkOnEvtUpdateVmrInfoResult event) {
    }

    default void onEvtHandUpInd(TsdkOnEvtHandUpInd event) {
    }

    default void onEvtUpdateAuxShareOwnerInd(TsdkOnEvtAuxTokenOwnerInd event) {
    }

    default void onEvtBroadcastInd(TsdkOnEvtBroadcastInd event) {
    }

    default void onEvtAvcWatchingAttendeeInd(TsdkOnEvtAvcWatchingAttendeeInd event) {
    }

    default void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult event) {
    }

    default void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult event) {
    }

    default void onEvtLockConfInd(TsdkOnEvtLockConfInd event) {
    }

    default void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd event) {
    }

    default void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo event) {
    }

    default void onEvtLogUploadResult(TsdkOnEvtLogUploadResult event) {
    }

    default void onEvtGetSTerminalInfoResult(TsdkOnEvtGetSTerminalInfoResult event) {
    }

    default void onEvtGetSoftTerminalDownloadPathResult(TsdkOnEvtGetSoftTerminalDownloadPathResult event) {
    }

    default void onEvtSearchLdapContactsResult(TsdkOnEvtSearchLdapContactsResult event) {
    }

    default void onEvtLdapStartServiceResult(TsdkOnEvtLdapStartServiceResult event) {
    }
}
