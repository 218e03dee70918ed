package com.huawei.ecterminalsdk.base;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Routes native notifications, each identified by an integer type and a JSON payload, to typed
 * methods on a TsdkNotifyCallback. Each payload is deserialized with Gson into the class
 * registered for its event id.
 */
public class TsdkNotifyManager {
    /**
     * One Gson instance serves every handler of this manager; it is reused rather than created per
     * event.
     */
    private final Gson GSON = new Gson();

    /**
     * This map is built per instance through an anonymous HashMap subclass whose instance
     * initializer registers each handler. It runs as a field initializer, before the constructor
     * body assigns callback. That is only harmless because no handler runs during construction.
     * Each entry ties one event id to one payload class and one callback method, and all three
     * must agree. The map is only read after construction in this class.
     */
    private final Map<Integer, Consumer<String>> INTEGER_CONSUMER_MAP = new HashMap<Integer, Consumer<String>>()
    {
        {
            // Keys are grouped by thousands, and the callback names suggest the areas: 1xxx login
            // and account, 2xxx call and media, 3xxx conference, 4xxx terminal and log upload,
            // 7xxx LDAP. A second put with an existing key would silently replace the earlier
            // handler, so new ids must be unique.
            put(1003, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // Each handler reads the enclosing instance's callback and GSON fields when
                    // accept is called, not when the entry is created. Handlers therefore see the
                    // callback passed to the constructor even though the map was filled before it
                    // was assigned.
                    callback.onEvtAuthRefreshFailed(GSON.fromJson(s, TsdkOnEvtAuthRefreshFailed.class));
                }
            });

            put(1004, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLoginSuccess(GSON.fromJson(s, TsdkOnEvtLoginSuccess.class));
                }
            });

            put(1005, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLoginFailed(GSON.fromJson(s, TsdkOnEvtLoginFailed.class));
                }
            });

            put(1006, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLogoutSuccess(GSON.fromJson(s, TsdkOnEvtLogoutSuccess.class));
                }
            });

            put(1007, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLogoutFailed(GSON.fromJson(s, TsdkOnEvtLogoutFailed.class));
                }
            });

            put(1008, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtForceLogout(GSON.fromJson(s, TsdkOnEvtForceLogout.class));
                }
            });

            put(1009, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtVoipAccountStatus(GSON.fromJson(s, TsdkOnEvtVoipAccountStatus.class));
                }
            });

            put(1014, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetTempUserResult(GSON.fromJson(s, TsdkOnEvtGetTempUserResult.class));
                }
            });

            put(1017, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetConfParamInd(GSON.fromJson(s, TsdkOnEvtGetConfParamInd.class));
                }
            });

            put(1018, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The payload class name differs from the callback name. Gson binds by the
                    // class given here, so the two must be changed together.
                    callback.onEvtLoginChangePasswordResult(GSON.fromJson(s, TsdkOnEvtLoginPasswordChangedResult.class));
                }
            });

            put(1019, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // As with 1018, the payload class is named independently of the callback
                    // method, and only the class passed to fromJson decides the field mapping.
                    callback.onEvtChangeFirstPasswordNotify(GSON.fromJson(s, TsdkOnEvtFirstLoginPasswordChange.class));
                }
            });

            put(1020, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetUserInfoResult(GSON.fromJson(s, TsdkOnEvtLoginGetUserInfoResult.class));
                }
            });

            put(1021, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLoginStatus(GSON.fromJson(s, TsdkOnEvtLoginStatus.class));
                }
            });

            put(1022, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtServiceDeviceInfo(GSON.fromJson(s, TsdkOnEvtServiceDeviceInfo.class));
                }
            });

            put(2001, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallStartResult(GSON.fromJson(s, TsdkOnEvtCallStartResult.class));
                }
            });

            put(2002, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallIncoming(GSON.fromJson(s, TsdkOnEvtCallIncoming.class));
                }
            });

            put(2003, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallOutgoing(GSON.fromJson(s, TsdkOnEvtCallOutgoing.class));
                }
            });

            put(2004, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallRingback(GSON.fromJson(s, TsdkOnEvtCallRingback.class));
                }
            });

            put(2005, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallRtpCreated(GSON.fromJson(s, TsdkOnEvtCallRtpCreated.class));
                }
            });

            put(2006, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallConnected(GSON.fromJson(s, TsdkOnEvtCallConnected.class));
                }
            });

            put(2007, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallEnded(GSON.fromJson(s, TsdkOnEvtCallEnded.class));
                }
            });

            put(2008, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallDestroy(GSON.fromJson(s, TsdkOnEvtCallDestroy.class));
                }
            });

            put(2009, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtOpenVideoReq(GSON.fromJson(s, TsdkOnEvtOpenVideoReq.class));
                }
            });

            put(2010, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtRefuseOpenVideoInd(GSON.fromJson(s, TsdkOnEvtRefuseOpenVideoInd.class));
                }
            });

            put(2011, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCloseVideoInd(GSON.fromJson(s, TsdkOnEvtCloseVideoInd.class));
                }
            });

            put(2012, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtOpenVideoInd(GSON.fromJson(s, TsdkOnEvtOpenVideoInd.class));
                }
            });

            put(2013, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtRefreshViewInd(GSON.fromJson(s, TsdkOnEvtRefreshViewInd.class));
                }
            });

            put(2014, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallRouteChange(GSON.fromJson(s, TsdkOnEvtCallRouteChange.class));
                }
            });

            put(2015, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtPlayMediaEnd(GSON.fromJson(s, TsdkOnEvtPlayMediaEnd.class));
                }
            });

            put(2016, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSessionModified(GSON.fromJson(s, TsdkOnEvtSessionModified.class));
                }
            });

            put(2017, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSessionCodec(GSON.fromJson(s, TsdkOnEvtSessionCodec.class));
                }
            });

            put(2022, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtEndcallFailed(GSON.fromJson(s, TsdkOnEvtEndcallFailed.class));
                }
            });

            put(2028, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtStatisticLocalQos(GSON.fromJson(s, TsdkOnEvtStatisticLocalQos.class));
                }
            });

            put(2029, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtAuxSending(GSON.fromJson(s, TsdkOnEvtAuxSending.class));
                }
            });

            put(2030, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtAuxShareFailed(GSON.fromJson(s, TsdkOnEvtAuxShareFailed.class));
                }
            });

            put(2031, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtAuxDataRecving(GSON.fromJson(s, TsdkOnEvtAuxDataRecving.class));
                }
            });

            put(2032, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtAuxDataStopped(GSON.fromJson(s, TsdkOnEvtAuxDataStopped.class));
                }
            });

            put(2033, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtDecodeSuccess(GSON.fromJson(s, TsdkOnEvtDecodeSuccess.class));
                }
            });

            put(2034, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtNoStreamDuration(GSON.fromJson(s, TsdkOnEvtNoStreamDuration.class));
                }
            });

            put(2035, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The payload class is spelled TsdkonEvtReferNotify, with a lowercase o, and
                    // must be referenced exactly so.
                    callback.onEvtReferNotify(GSON.fromJson(s, TsdkonEvtReferNotify.class));
                }
            });

            put(2036, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The payload class is spelled TsdkonEvtAuditDir, with a lowercase o, and must
                    // be referenced exactly so.
                    callback.onEvtAuditDir(GSON.fromJson(s, TsdkonEvtAuditDir.class));
                }
            });

            put(2037, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The auth-type event decodes into TsdkOnEvtAuthType, whose name does not
                    // follow the callback name.
                    callback.onEvtAuthTypeNotify(GSON.fromJson(s, TsdkOnEvtAuthType.class));
                }
            });

            put(2038, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCallDeviceStatusChange(GSON.fromJson(s, TsdkOnEvtCallDeviceStatusChange.class));
                }
            });

            put(2042, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // This id decodes into TsdkAudioNetQuality instead of a TsdkOnEvt class, so
                    // the callback method's parameter type must match that class.
                    callback.onEvtAudioNetQualityResult(GSON.fromJson(s, TsdkAudioNetQuality.class));
                }
            });

            put(2043, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // Like 2042, this id decodes into a plain payload class, TsdkVideoNetQuality,
                    // that the callback method must accept.
                    callback.onEvtVideoNetQualityResult(GSON.fromJson(s, TsdkVideoNetQuality.class));
                }
            });

            put(2045, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The payload class here is TsdkHowlMuteInfo; changing it requires changing
                    // the onEvtHowlAutoMute signature to match.
                    callback.onEvtHowlAutoMute(GSON.fromJson(s, TsdkHowlMuteInfo.class));
                }
            });

            put(2047, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The bandwidth event decodes into TsdkOnEvtRealTimeBandWidth, whose name does
                    // not follow the callback name.
                    callback.onEvtRealBandwidthChanged(GSON.fromJson(s, TsdkOnEvtRealTimeBandWidth.class));
                }
            });

            put(2048, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtVideoSwitchNotify(GSON.fromJson(s, TsdkOnEvtVideoSwitchNotify.class));
                }
            });

            put(2049, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtDeviceStateNotify(GSON.fromJson(s, TsdkOnEvtDeviceStateNotify.class));
                }
            });

            put(3001, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtBookConfResult(GSON.fromJson(s, TsdkOnEvtBookConfResult.class));
                }
            });

            put(3002, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtQueryConfListResult(GSON.fromJson(s, TsdkOnEvtQueryConfListResult.class));
                }
            });

            put(3004, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtJoinConfResult(GSON.fromJson(s, TsdkOnEvtJoinConfResult.class));
                }
            });

            put(3006, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtConfctrlOperationResult(GSON.fromJson(s, TsdkOnEvtConfctrlOperationResult.class));
                }
            });

            put(3007, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtInfoAndStatusUpdate(GSON.fromJson(s, TsdkOnEvtInfoAndStatusUpdate.class));
                }
            });

            put(3008, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSpeakerInd(GSON.fromJson(s, TsdkOnEvtSpeakerInd.class));
                }
            });

            put(3009, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtRequestConfRightFailed(GSON.fromJson(s, TsdkOnEvtRequestConfRightFailed.class));
                }
            });

            put(3010, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtConfIncomingInd(GSON.fromJson(s, TsdkOnEvtConfIncomingInd.class));
                }
            });

            put(3042, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtConfBaseInfoInd(GSON.fromJson(s, TsdkOnEvtConfBaseInfoInd.class));
                }
            });

            put(3045, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetVmrListResult(GSON.fromJson(s, TsdkOnEvtGetVmrListResult.class));
                }
            });

            put(3046, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSvcWatchInd(GSON.fromJson(s, TsdkOnEvtSvcWatchInd.class));
                }
            });

            put(3047, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtRequestAuditSiteSwitchResult(GSON.fromJson(s, TsdkOnEvtRequestAuditSiteSwitchResult.class));
                }
            });

            put(3048, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCancelConfResult(GSON.fromJson(s, TsdkOnEvtCancelConfResult.class));
                }
            });

            put(3049, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The time-zone list result is decoded into TsdkOnEvtTimeZoneResult, not a
                    // class named after the callback.
                    callback.onEvtTimeZoneListResult(GSON.fromJson(s, TsdkOnEvtTimeZoneResult.class));
                }
            });

            put(3050, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtCheckInResult(GSON.fromJson(s, TsdkOnEvtCheckInResult.class));
                }
            });

            put(3051, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSvcWatchPolicyInd(GSON.fromJson(s, TsdkOnEvtSvcWatchPolicyInd.class));
                }
            });

            put(3052, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtUpdateVmrInfoResult(GSON.fromJson(s, TsdkOnEvtUpdateVmrInfoResult.class));
                }
            });

            put(3053, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtHandUpInd(GSON.fromJson(s, TsdkOnEvtHandUpInd.class));
                }
            });

            put(3054, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The owner-change event decodes into TsdkOnEvtAuxTokenOwnerInd, whose name
                    // does not follow the callback name.
                    callback.onEvtUpdateAuxShareOwnerInd(GSON.fromJson(s, TsdkOnEvtAuxTokenOwnerInd.class));
                }
            });

            put(3055, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtBroadcastInd(GSON.fromJson(s, TsdkOnEvtBroadcastInd.class));
                }
            });

            put(3056, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtAvcWatchingAttendeeInd(GSON.fromJson(s, TsdkOnEvtAvcWatchingAttendeeInd.class));
                }
            });

            put(3057, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    // The payload class name is used exactly as declared, spelling included;
                    // renaming it requires changing this reference.
                    callback.onEvtCheckConfPwdExistedResult(GSON.fromJson(s, TsdkOnEvtChcekConfpwdExistedResult.class));
                }
            });

            put(3058, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtVerifyConfPwdResult(GSON.fromJson(s, TsdkOnEvtVerifyConfPwdResult.class));
                }
            });

            put(3059, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLockConfInd(GSON.fromJson(s, TsdkOnEvtLockConfInd.class));
                }
            });

            put(3060, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSubtitleCapabilityInd(GSON.fromJson(s, TsdkOnEvtSubtitleCapabilityInd.class));
                }
            });

            put(3061, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSubtitleContentInfo(GSON.fromJson(s, TsdkOnEvtSubtitleContentInfo.class));
                }
            });

            put(4001, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLogUploadResult(GSON.fromJson(s, TsdkOnEvtLogUploadResult.class));
                }
            });

            put(4002, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetSTerminalInfoResult(GSON.fromJson(s, TsdkOnEvtGetSTerminalInfoResult.class));
                }
            });

            put(4003, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtGetSoftTerminalDownloadPathResult(GSON.fromJson(s, TsdkOnEvtGetSoftTerminalDownloadPathResult.class));
                }
            });

            put(7001, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtSearchLdapContactsResult(GSON.fromJson(s, TsdkOnEvtSearchLdapContactsResult.class));
                }
            });

            put(7002, new Consumer<String>() {
                /**
                 * Performs this operation on the given argument.
                 *
                 * @param s the input argument
                 */
                @Override
                public void accept(String s) {
                    callback.onEvtLdapStartServiceResult(GSON.fromJson(s, TsdkOnEvtLdapStartServiceResult.class));
                }
            });
        }
    };

    /**
     * May be null; onCallback then drops every event. The field is final, so the handlers always
     * see the instance given to the constructor.
     */
    private final TsdkNotifyCallback callback;

    /**
     * A null callback is accepted here and only takes effect in onCallback, where it causes every
     * notification to be ignored.
     */
    public TsdkNotifyManager(TsdkNotifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Entry point for every notification. Nothing is returned, and an event is dropped without
     * signal when the callback is null, the payload is null or empty, or the masked id is
     * unregistered. When none of these apply, exactly one callback method runs on the calling
     * thread.
     */
    public void onCallback(int type, String json) {
        // Only the low 16 bits of type select the handler; the upper bits are discarded and never
        // examined here. For example, type 0x000203EC (131052) masks to 0x03EC = 1004 and is
        // routed as a login-success event. A negative type such as -1 masks to 65535, which has no
        // entry, so the event is dropped. Every key in the map is below 0x10000, so all of them
        // are reachable after masking.
        int moduleId = type & 0xFFFF;
        // With a null callback every event is discarded, whatever its type or payload. This keeps
        // the handlers from dereferencing a null callback field.
        if (callback == null) {
            return;
        }
        // Null and zero-length payloads are dropped before lookup, so no handler ever receives
        // them. A whitespace-only string is not caught by this check and is passed on to Gson.
        if (json== null || json.length() < 1) {
            return;
        }
        Consumer<String> consumer = INTEGER_CONSUMER_MAP.get(moduleId);
        // Ids with no registered handler are ignored silently, including the gaps between
        // registered keys such as 1010 to 1013 or 2018 to 2021. No error or log is produced.
        if (consumer == null) {
            return;
        }
        // Parsing happens inside the handler, so a malformed payload makes Gson throw a
        // JsonSyntaxException from this call. Nothing here catches it, and it propagates to
        // whoever invoked onCallback. A well-formed payload with missing or extra fields still
        // reaches the callback, with the absent fields left at their defaults.
        consumer.accept(json);
    }
}
