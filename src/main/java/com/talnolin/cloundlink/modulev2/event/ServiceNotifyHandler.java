/*
 * Implements the conference SDK's notification interface as a process-wide singleton that turns
 * each SDK callback into calls on the app's own managers. Account events go to LoginStateManager,
 * call lifecycle events go to CallSessionManager, and conference events go to ConferenceManager.
 * Shared flags are written on MeetingState and AudioRouteManager2, and other parts of the app are
 * reached through BroadcastManager, LocalBroadcastManager and the static callbacks held on
 * AccountUtils. The only state kept here is the last audio and video uplink quality level, used to
 * avoid repeating the weak-network toast. onEvtCallConnected requests audio focus and starts
 * CloudLinkService, and onEvtCallEnded releases focus, resets the shared state and stops that
 * service again.
 */
package com.talnolin.cloundlink.modulev2.event;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.huawei.ecterminalsdk.models.TsdkNotify;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.sdk.conf.helper.AttendeeConverter;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.manager.AudioRouteManager;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.module.contact.manger.ContactManager2;
import com.talnolin.cloundlink.module.contact.manger.SaveRecentCalls;
import com.talnolin.cloundlink.modulev2.bean.ContactLabel;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.NetWorkStateReceiver;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.service.CloudLinkService;
import com.talnolin.cloundlink.service.MinimizeService;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AlertMediaUtil;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.FeatureFlags;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.cloundlink.utils.callback.CallEventListener;
import com.talnolin.cloundlink.utils.callback.StatusCallback;
import com.talnolin.common.utils.ToastUtils;

import java.util.TimerTask;

/**
 * 华为会议SDK：会议事件回调处理类
 */
public class ServiceNotifyHandler implements TsdkNotify {
    /**
     * Log tag passed to AppLogger and Log by most handlers below; onEvtLoginStatus logs under
     * NetWorkStateReceiver.TAG instead.
     */
    private static final String TAG = "ServiceNotify";
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a
     * reference to a partly constructed handler.
     */
    private static volatile ServiceNotifyHandler instance;

    /**
     * 上一次音频网络质量等级
     */
    private int oldAudNetLevel = 0;

    /**
     * 上一次视频网络质量等级
     */
    private int oldVedNetLevel = 0;

    /**
     * Private so that getInstance is the only way to obtain the handler and both stored quality
     * levels belong to a single object.
     */
    private ServiceNotifyHandler() {
    }

    /**
     * The first null check avoids taking the class lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each creating a handler.
     */
    public static ServiceNotifyHandler getInstance() {
        if (instance == null) {
            synchronized (ServiceNotifyHandler.class) {
                if (instance == null) {
                    instance = new ServiceNotifyHandler();
                }
            }
        }
        // Returns the same handler on every call after the first, so every registration with the
        // SDK shares one pair of stored network levels.
        return instance;
    }

    /**
     * Overwrites the level that onEvtAudioNetQualityResult compares against. For example, setting
     * 2 suppresses the toast for a following report of 2, while setting 0 lets the next report of
     * 1, 2 or 3 show it.
     */
    public void setOldAudNetLevel(int oldAudNetLevel) {
        this.oldAudNetLevel = oldAudNetLevel;
    }

    /**
     * Same as the audio setter, but for the level compared in onEvtVideoNetQualityResult.
     */
    public void setOldVedNetLevel(int oldVedNetLevel) {
        this.oldVedNetLevel = oldVedNetLevel;
    }

    /**
     * Logs the server type from the success info and hands the cause, account type and info
     * unchanged to LoginStateManager, which owns the post-login state.
     */
    @Override
    public void onEvtLoginSuccess(int cause, TsdkServiceAccountType tsdkServiceAccountType, TsdkLoginSuccessInfo tsdkLoginSuccessInfo) {
        AppLogger.logParams(TAG, "onEvtLoginSuccess loginServerType is", tsdkLoginSuccessInfo.getLoginServerType());
        LoginStateManager.getInstance().handleLoginSuccess(cause, tsdkServiceAccountType, tsdkLoginSuccessInfo);
    }

    /**
     * Only the failed-info object reaches LoginStateManager; the cause code and account type are
     * logged or dropped here.
     */
    @Override
    public void onEvtLoginFailed(int cause, TsdkServiceAccountType tsdkServiceAccountType, TsdkLoginFailedInfo tsdkLoginFailedInfo) {
        AppLogger.logTagged(TAG, "onEvtLoginFailed loginFailedInfo : " + tsdkLoginFailedInfo.toString());
        LoginStateManager.getInstance().handleLoginFailed(tsdkLoginFailedInfo);
    }

    /**
     * The AccountUtils logout callback, when one is registered, is told of success before auto
     * start is re-enabled and before LoginStateManager processes the logout.
     */
    @Override
    public void onEvtLogoutSuccess(int i, TsdkServiceAccountType tsdkServiceAccountType, TsdkLogoutSuccessInfo  tsdkLogoutSuccessInfo) {
        AppLogger.logParams(TAG, "onEvtLogoutSuccess logoutSuccessInfo ", tsdkLogoutSuccessInfo);
        StatusCallback statusCallback = AccountUtils.logoutCallback;
        if (statusCallback != null) {
            statusCallback.onSuccess();
        }
        MeetingState.getInstance().setAutoStart(true);
        LoginStateManager.getInstance().handleLogoutSuccess(tsdkServiceAccountType, tsdkLogoutSuccessInfo);
    }

    /**
     * Only logged: no manager or AccountUtils callback is informed of a failed logout here.
     */
    @Override
    public void onEvtLogoutFailed(int i, TsdkCommonResult tsdkCommonResult) {
        AppLogger.logParams(TAG, "onEvtLogoutFailed result ", tsdkCommonResult);
    }

    @Override
    public void onEvtLoginStatus(TsdkOnEvtLoginStatus.Param param) {
        AppLogger.logParams(TAG, "onEvtLoginStatus param ", param);
        // An onlineStatus of 0 counts as online; any other value, for example 1, gives false,
        // which disables auto start and is broadcast as the network state.
        final boolean isLineStatus = param.onlineStatus == 0;
        // The work runs later through CommonUtils2.schedule, which is why the status is first
        // captured in a final local the lambda can read.
        CommonUtils2.schedule(() -> {
            AppLogger.logParams(NetWorkStateReceiver.TAG, "isLineStatus", isLineStatus);
            MeetingState.getInstance().setAutoStart(isLineStatus);
            // Receivers of this action get a single boolean, true only when the SDK reported
            // onlineStatus 0.
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.networkstate", isLineStatus);
        });
    }

    /**
     * Only the force-logout info is forwarded; the account type is used for the log line alone.
     */
    @Override
    public void onEvtForceLogout(int i, TsdkServiceAccountType tsdkServiceAccountType, TsdkForceLogoutInfo tsdkForceLogoutInfo) {
        AppLogger.logParams(TAG, "onEvtForceLogout serviceAccountType ", tsdkServiceAccountType);
        LoginStateManager.getInstance().handleForceLogout(tsdkForceLogoutInfo);
    }

    @Override
    public void onEvtVoipAccountStatus(int regState, TsdkVoipAccountInfo tsdkVoipAccountInfo) {
        AppLogger.logTagged(TAG, "onEvtVoipAccountStatus");
        ContactLabel label = new ContactLabel();
        label.setText(tsdkVoipAccountInfo.getAccount());
        label.setHint(tsdkVoipAccountInfo.getNumber());
        // Logging uses the object returned by convertObject, with account, number and terminal
        // passed through maskSecret. If conversion returns null, null is logged and the masking is
        // skipped. LoginStateManager receives the tsdkVoipAccountInfo argument itself.
        TsdkVoipAccountInfo obj = AppLogger.convertObject(tsdkVoipAccountInfo, TsdkVoipAccountInfo.class);
        if (obj != null) {
            obj.setAccount(AppLogger.maskSecret(obj.getAccount()));
            obj.setNumber(AppLogger.maskSecret(obj.getNumber()));
            obj.setTerminal(AppLogger.maskSecret(obj.getTerminal()));
        }
        AppLogger.logParams(TAG, "onEvtVoipAccountStatus voipAccountInfo ", obj);
        LoginStateManager.getInstance().handleVoipAccountStatus(tsdkVoipAccountInfo);
    }

    /**
     * Forwards both the failure info and the common result so LoginStateManager can read either.
     */
    @Override
    public void onEvtPasswordChangedResult(TsdkFailedInfo failedInfo, TsdkCommonResult tsdkCommonResult) {
        AppLogger.logParams(TAG, "onEvtPasswordChangedResult failedInfo ", failedInfo);
        LoginStateManager.getInstance().handleChangePwdFailed(failedInfo, tsdkCommonResult);
    }

    /**
     * Hands the result to LoginStateManager, which decides how a required first password change is
     * handled.
     */
    @Override
    public void onEvtChangeFirstPasswordNotify(int i, TsdkCommonResult tsdkCommonResult) {
        AppLogger.logParams(TAG, "onEvtChangeFirstPasswordNotify result ", tsdkCommonResult);
        LoginStateManager.getInstance().handleFirstChangePwd(tsdkCommonResult);
    }

    @Override
    public void onEvtAvcWatchingAttendeeInd(TsdkAttendee attendee) {
        AppLogger.logTagged(TAG, "onEvtAvcWatchingAttendeeInd");
        // Returns without changing the main member when the attendee, its base info or its number
        // is missing or empty, so only attendees with a number reach AttendeeConverter.
        if (attendee == null || attendee.getBaseInfo() == null || TextUtils.isEmpty(attendee.getBaseInfo().getNumber()))
            return;
        Member member = AttendeeConverter.convert(attendee);
        MeetingState.getInstance().setMainMember(member);
    }

    @Override
    public void onEvtAuxDataRecving(int i) {
        // 辅流数据接收中
        AppLogger.logTagged(TAG, "onEvtAuxDataRecving");
    }

    /**
     * Passes the raw int from the SDK unchanged to ConferenceManager.notifyAuxSending.
     */
    @Override
    public void onEvtAuxSending(int i) {
        AppLogger.logTagged(TAG, "onEvtAuxSending");
        ConferenceManager.getInstance().notifyAuxSending(i);
    }

    @Override
    public void onEvtAuxDataStopped(int i) {
        // 辅流停止
        AppLogger.logTagged(TAG, "onEvtAuxDataStopped");
        // Clears the FeatureFlags switch before ConferenceManager learns that aux data stopped.
        // The matching true state is set only from onEvtDecodeSuccess.
        FeatureFlags.setEnabled(false);
        ConferenceManager.getInstance().handleAuxDataStateChange(false);
    }

    @Override
    public void onEvtAuxShareFailed(int i, int i1) {
        // 辅流共享操作失败
        AppLogger.logParams(TAG, "onEvtAuxShareFailed", " callId" + i + ",failCode " + i1);
        // Only the second int, logged as the fail code, reaches ConferenceManager; the first,
        // logged as callId, is not passed on.
        ConferenceManager.getInstance().notifyAuxShareFailed(i1);
    }

    /**
     * Forwards the booking result together with the booked conference's base info.
     */
    @Override
    public void onEvtBookConfResult(TsdkCommonResult tsdkCommonResult, TsdkConfBaseInfo tsdkConfBaseInfo) {
        AppLogger.logParams(TAG, "onEvtBookConfResult result ", tsdkCommonResult);
        ConferenceManager.getInstance().handleBookConfResult(tsdkCommonResult, tsdkConfBaseInfo);
    }

    @Override
    public void onEvtCallConnected(TsdkCall call) {
        AppLogger.logTagged(TAG, "onEvtCallConnected");
        // Audio focus is requested as soon as the call connects; onEvtCallEnded abandons it again.
        AlertMediaUtil.getInstance().requestAudioFocus();
        MeetingState.getInstance().setCall(call);

        // 启动前台服务
        Intent serviceIntent = new Intent(App.getContext(), CloudLinkService.class);
        // On Android 8.0 and later a service started while the app may be in the background has to
        // be started as a foreground service, and CloudLinkService must then promote itself. Older
        // releases use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.getContext().startForegroundService(serviceIntent);
        } else {
            App.getContext().startService(serviceIntent);
        }
        // Local broadcast with action noduration_dialog_close, sent so that in-process receivers
        // registered for that action can close their dialog once media is flowing.
        Intent finishIntent = new Intent("noduration_dialog_close");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(finishIntent);

        // The call's bandwidth is passed as the mode, and the flag is true only when svcType
        // equals 2; any other svcType gives false.
        MeetingState.getInstance().setModeAndFlag(call.getCallInfo().getBandWidth(),
                call.getCallInfo().getSvcType() == 2);
        // Records whether this is a video call in AudioRouteManager2 before the route is built,
        // because the speaker choice on the next line depends on the same test.
        AudioRouteManager2.Companion companion = AudioRouteManager2.Companion;
        companion.getInstance().setVideo(call.getCallInfo().getIsVideoCall() == 1);
        // Headset output off, Bluetooth following the pending-route flag set by
        // onEvtCallDeviceStatusChange, and speaker on only for video calls. For example, a video
        // call with nothing plugged in results in speaker on and Bluetooth off.
        new AudioRouteManager.Builder().setHeadsetOn(false).setBluetoothOn(companion.getInstance().getRouteUpdatePending()).setSpeakerOn(call.getCallInfo().getIsVideoCall() == 1).build();
        // Marks the start of the call so SaveRecentCalls can later write the history entry in
        // onEvtCallEnded.
        SaveRecentCalls.Companion.getInstance().recordCallStart();

        // The externally registered listener is notified before CallSessionManager handles the
        // connection.
        if (AccountUtils.callEventListener != null) {
            AppLogger.logTagged(TAG, "NetUtil.response onEvtCallConnected");
            AccountUtils.callEventListener.onEvtCallConnected(call);
        }

        CallSessionManager.getInstance().handleCallConnected(call);
        // The sc broadcast, with an empty payload, is sent whenever the call is not part of a
        // conference or the conference has not started yet.
        if (!MeetingState.getInstance().isInConference() || !MeetingState.getInstance().isConferenceStarted()) {
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.sc", "");
        }
    }

    @Override
    public void onEvtAuditDir(TsdkCommonResult tsdkCommonResult, TsdkonEvtAuditDir tsdkonEvtAuditDir) {
        // directionType 1 is acted on only when ConferenceManager already reports a live
        // broadcast. Type 0 first switches live broadcast on and then handles the result. Any
        // other type is ignored without logging.
        switch (tsdkonEvtAuditDir.param.directionType) {
            case 1:
                AppLogger.logParams(TAG, "onEvtAuditDir type=1, tsdkCommonResult ", tsdkCommonResult);
                if (ConferenceManager.getInstance().isLiveBroadcast()) {
                    ConferenceManager.getInstance().handleUnidirectLiveBroadcastResult(tsdkCommonResult, tsdkonEvtAuditDir);
                }
                break;
            case 0:
                AppLogger.logParams(TAG, "onEvtAuditDir type=0, tsdkCommonResult ", tsdkCommonResult);
                ConferenceManager.getInstance().setLiveBroadcast(true);
                ConferenceManager.getInstance().handleUnidirectLiveBroadcastResult(tsdkCommonResult, tsdkonEvtAuditDir);
                break;
        }
    }

    /**
     * Hands the refresh failure result to LoginStateManager; the request id is not used.
     */
    @Override
    public void onEvtAuthRefreshFailed(int requestId, TsdkCommonResult result) {
        AppLogger.logParams(TAG, "onEvtAuthRefreshFailed result ", result);
        LoginStateManager.getInstance().handleAuthRefreshFailed(result);
    }

    @Override
    public void onEvtAuthTypeNotify(TsdkCommonResult tsdkCommonResult, TsdkOnEvtAuthType tsdkOnEvtAuthType) {
        AppLogger.logParams(TAG, "onEvtAuthTypeNotify notify", tsdkOnEvtAuthType);
        // Persists the reported auth type in encrypted preferences under Constant.authType,
        // overwriting any earlier value.
        EncryptedSPTool.putInt(Constant.authType, tsdkOnEvtAuthType.param.authType);
    }

    @Override
    public void onEvtBroadcastInd(TsdkOnEvtBroadcastInd.Param param) {
        AppLogger.logParams(TAG, "onEvtBroadcastInd isBroadcast ", param.getIsBroadcast());
        // Forwards the broadcast indication to ConferenceManager after logging its isBroadcast
        // value.
        ConferenceManager.getInstance().handleBroadcastInd(param);
    }

    @Override
    public void onEvtCallStartResult(TsdkCall tsdkCall, TsdkCommonResult tsdkCommonResult) {
        AppLogger.logParams(TAG, "onEvtCallStartResult result ", tsdkCommonResult);
        CallEventListener callEventListener = AccountUtils.callEventListener;
        if (callEventListener != null) {
            callEventListener.onCallIncoming(tsdkCall);
        }
    }

    @Override
    public void onEvtCallDestroy(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCallDestroy");
        // A null call or call info is only logged, so CallSessionManager never receives a call
        // without info.
        if (tsdkCall == null || tsdkCall.getCallInfo() == null) {
            AppLogger.logTagged(TAG, "onEvtCallDestroy call or callInfo is null");
        } else {
            CallSessionManager.getInstance().handleCallDestroy(tsdkCall);
        }
    }

    @Override
    public void onEvtCallDeviceStatusChange(int route) {
        Log.d(TAG, "onEvtCallDeviceStatusChange route " + route);
        // Route 0 and 1 set Bluetooth disconnected and connected, and 2 and 3 do the same for the
        // wired headset. Any other value changes neither flag, but the route below is still
        // rebuilt.
        switch (route) {
            case 0:
                AudioRouteManager2.Companion.getInstance().setBluetoothConnected(false);
                break;
            case 1:
                AudioRouteManager2.Companion.getInstance().setBluetoothConnected(true);
                break;
            case 2:
                AudioRouteManager2.Companion.getInstance().setWiredHeadsetConnected(false);
                break;
            case 3:
                AudioRouteManager2.Companion.getInstance().setWiredHeadsetConnected(true);
                break;
        }

        // The pending flag becomes true when either a wired headset or Bluetooth is connected. For
        // example, wired true and Bluetooth false gives true. The non-short-circuit | still
        // evaluates both getters.
        AudioRouteManager2.Companion.getInstance().setRouteUpdatePending(AudioRouteManager2.Companion.getInstance().getWiredHeadsetConnected() | AudioRouteManager2.Companion.getInstance().getBluetoothConnected());
        // With an external device present, headset output is forced off and Bluetooth on.
        // Otherwise headset output follows the loudspeaker flag. In both cases the speaker follows
        // the video flag.
        if (AudioRouteManager2.Companion.getInstance().getRouteUpdatePending()) {
            new AudioRouteManager.Builder().setHeadsetOn(false).setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending()).setSpeakerOn(AudioRouteManager2.Companion.getInstance().getVideo()).build();
        } else {
            new AudioRouteManager.Builder().setHeadsetOn(AudioRouteManager2.Companion.getInstance().getLoudspeakerOn()).setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending()).setSpeakerOn(AudioRouteManager2.Companion.getInstance().getVideo()).build();
        }

        AppLogger.logParams(TAG, "onEvtCallDeviceStatusChange isSettingAudioRoute " + AudioRouteManager2.Companion.getInstance().getLoudspeakerOn()
                , " headsetPlug " + AudioRouteManager2.Companion.getInstance().getRouteUpdatePending(), " isVideo  " + AudioRouteManager2.Companion.getInstance().getVideo());
        // CallSessionManager receives the raw route value only after the audio route has been
        // rebuilt.
        CallSessionManager.getInstance().onAudioDeviceChanged(route);
    }

    @Override
    public void onEvtCallEnded(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCallEnded");
        // Releases the focus taken in onEvtCallConnected; this and the next two resets run even
        // when the call or its info is null.
        AlertMediaUtil.getInstance().abandonAudioFocus();
        MeetingState.getInstance().videoOn = true;
        EncryptedSPTool.putString("meeting_chairman", "");

        // Without call info, an empty CallInfo is broadcast on call.end so receivers still see the
        // end. All of the cleanup below, including stopping CloudLinkService, runs only in the
        // else branch.
        if (tsdkCall == null || tsdkCall.getCallInfo() == null) {
            AppLogger.logTagged(TAG, "onEvtCallEnded call or callInfo is null");
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.call.end", new CallInfo());
        } else {
            // Resets the loudspeaker flag so the next call's routing starts with headset output
            // off.
            AudioRouteManager2.Companion.getInstance().setLoudspeakerOn(false);
            // 会议历史数据
            SaveRecentCalls.Companion.getInstance().saveRecentCall(tsdkCall, ConferenceManager.getInstance().getSubject());

            // 重置状态
            CallSessionManager.getInstance().handleCallEnded(tsdkCall);

            // The registered listener hears about the end only after CallSessionManager has
            // processed it.
            CallEventListener callGoContactListener = AccountUtils.callEventListener;
            if (callGoContactListener != null) {
                callGoContactListener.onEvtCallEnded(tsdkCall);
            }
            // Live broadcast mode is cleared so onEvtAuditDir type 1 is ignored until a type 0
            // event sets it again.
            ConferenceManager.getInstance().setLiveBroadcast(false);

            // The subject is cleared only after saveRecentCall has read it above; reversing these
            // steps would store the history entry with an empty subject.
            ConferenceManager.getInstance().setSubject("");
            // 重置会议管理类
            ConferenceManager.getInstance().clearConference();
            // Clears the refer flag that onEvtReferNotify sets, so it does not carry over to the
            // next call.
            CallSessionManager.getInstance().setReferCall(false);
            // MeetingState is reset first and then its call is set to null, leaving no reference
            // to the ended TsdkCall.
            MeetingState.getInstance().reset();
            MeetingState.getInstance().setCall(null);
            // VideoManager is released before CallSessionManager stops its video session.
            VideoManager.getInstance().release();
            CallSessionManager.getInstance().stopVideoSession();
            // Audio is marked off as the last MeetingState change before the service is stopped.
            MeetingState.getInstance().audioOn = false;

            // 关闭前台服务
            Intent serviceService = new Intent(App.getContext(), CloudLinkService.class);
            // Stops the service started in onEvtCallConnected; stopService is a no-op if it is not
            // running.
            App.getContext().stopService(serviceService);
        }
    }

    @Override
    public void onEvtCallIncoming(TsdkCall tsdkCall, boolean isVideo) {
        AppLogger.logParams(TAG, "onEvtCallIncoming maybeVideoCall ", isVideo);
        // Logs a summary of the call through logCallInfo, using the localized incoming-call
        // description as the label.
        logCallInfo("onEvtCallIncoming", App.getContext().getResources().getString(R.string.cloudLink_meting_incoming_call_information), tsdkCall);
        // Sends call.end.service with a null payload before any incoming state is recorded.
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.call.end.service", null);
        MeetingState.getInstance().setCallIncoming(true);
        // 来电历史数据
        SaveRecentCalls.Companion.getInstance().recordIncomingCall();
        // The call id is stored only when call info exists, but handleCallComing is still called
        // with a null call or info.
        if (tsdkCall != null && tsdkCall.getCallInfo() != null) {
            VideoManager.getInstance().setCallId(tsdkCall.getCallInfo().getCallId());
        }
        CallSessionManager.getInstance().handleCallComing(tsdkCall, isVideo);
    }

    @Override
    public void onEvtCallOutgoing(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCallOutgoing");
        // Logs a summary of the call through logCallInfo, using the localized outgoing-call
        // description as the label.
        logCallInfo("onEvtCallOutgoing", App.getContext().getResources().getString(R.string.cloudLink_meting_call_information), tsdkCall);
        // 呼出历史数据
        SaveRecentCalls.Companion.getInstance().recordOutgoingCall();
        // History and the outgoing flag are recorded even without call info. The video call id,
        // the subject and CallSessionManager need call info.
        MeetingState.getInstance().setCallOutgoing(true);
        if (tsdkCall != null && tsdkCall.getCallInfo() != null) {
            VideoManager.getInstance().setCallId(tsdkCall.getCallInfo().getCallId());
            // For an outgoing call the subject shown is the peer number until conference info
            // replaces it.
            MeetingState.getInstance().setSubject(tsdkCall.getCallInfo().getPeerNumber());
            CallSessionManager.getInstance().handleCallGoing(tsdkCall);
        }
    }

    @Override
    public void onEvtCallRingback(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCallRingback");
        // 处理回铃事件
        CallSessionManager.getInstance().handleCallRingback(tsdkCall);
    }

    @Override
    public void onEvtCallRouteChange(TsdkCall tsdkCall, int i) {
        AppLogger.logTagged(TAG, "onEvtCallRouteChange route " + i);
        // Only the route int reaches CallSessionManager; the call argument is used for nothing.
        CallSessionManager.getInstance().onRouteChanged(i);
    }

    @Override
    public void onEvtCallRtpCreated(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCallRtpCreated");
        // Passes the call to CallSessionManager once the SDK reports RTP created.
        CallSessionManager.getInstance().handleCallRtpCreated(tsdkCall);
    }

    /**
     * Builds one log line of bracketed tags: callee or caller, audio or video, point call or
     * conference, and SVC or AVC for conferences only, followed by masked peer number, display
     * name and call id. Nothing is logged when the call or its info is null.
     */
    private void logCallInfo(String event, String description, TsdkCall tsdkCall) {
        if (tsdkCall != null && tsdkCall.getCallInfo() != null) {
            TsdkCallInfo callInfo = tsdkCall.getCallInfo();
            StringBuilder builder = new StringBuilder();
            // Each flag is tested against 0 or 1 only. For example, isCaller 1, isVideoCall 1,
            // isFocus 1 and isSvcCall 0 gives the tags 主叫, 视频, 会议, AVC in that order.
            builder.append(AppLogger.bracket(callInfo.getIsCaller() == 0 ? "被叫" : "主叫"));
            builder.append(AppLogger.bracket(callInfo.getIsVideoCall() == 0 ? "音频" : "视频"));
            builder.append(AppLogger.bracket(callInfo.getIsFocus() == 0 ? "点呼" : "会议"));
            if (callInfo.getIsFocus() == 1) {
                builder.append(AppLogger.bracket(callInfo.getIsSvcCall() == 1 ? "SVC" : "AVC"));
            }
            builder.append(AppLogger.bracket("PeerNumber=" + AppLogger.maskSecret(callInfo.getPeerNumber())));
            builder.append(AppLogger.bracket("PeerDisplayName=" + AppLogger.maskSecret(callInfo.getPeerDisplayName())));
            builder.append(AppLogger.bracket("CallId=" + AppLogger.maskSecret(callInfo.getCallId() + "")));

            AppLogger.logParams(event, description, builder.toString());
        }
    }

    @Override
    public void onEvtCancelConfResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtCancelConfResult tsdkOnEvtCancelConfResult) {
        AppLogger.logParams(TAG, "onEvtCancelConfResult commonResult ", tsdkCommonResult);
        // The callback runs only when one is registered and a result arrived. Code 0 calls
        // onSuccess; any other code calls onFailure with that code and the reason text, deferred
        // through CommonUtils2.schedule.
        if (AccountUtils.cancelConfCallback != null && tsdkCommonResult != null) {
            CommonUtils2.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (tsdkCommonResult.result == 0) {
                        AccountUtils.cancelConfCallback.onSuccess();
                    } else {
                        AccountUtils.cancelConfCallback.onFailure(tsdkCommonResult.result, tsdkCommonResult.reasonDescription);
                    }
                }
            });
        }
    }

    @Override
    public void onEvtConfBaseInfoInd(final TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd) {
        AppLogger.logTagged(TAG, "onEvtConfBaseInfoInd");
        // Hands the base info indication to ConferenceManager, which keeps the conference details.
        ConferenceManager.getInstance().handleConfBaseInfoInd(tsdkOnEvtConfBaseInfoInd);
    }

    @Override
    public void onEvtConfctrlOperationResult(TsdkConference tsdkConference, TsdkConfOperationResult tsdkConfOperationResult) {
        AppLogger.logParams(TAG, "onEvtConfctrlOperationResult result ", tsdkConfOperationResult);
        // Forwards both the conference and the operation result so ConferenceManager can match the
        // result to its conference.
        ConferenceManager.getInstance().handleConfctrlOperationResult(tsdkConference, tsdkConfOperationResult);
    }

    @Override
    public void onEvtGetConfParamInd(int i, TsdkConfParam tsdkConfParam) {
        AppLogger.logParams(TAG, "onEvtGetConfParamInd confParam ", tsdkConfParam);
        // The parameters returned by the SDK are used right away to join the conference; the int
        // argument is ignored.
        ConferenceManager.getInstance().joinConfWithParam(tsdkConfParam);
    }

    @Override
    public void onEvtConfIncomingInd(TsdkConference tsdkConference) {
        AppLogger.logTagged(TAG, "onEvtConfIncomingInd");
        // Hands the incoming conference to ConferenceManager.
        ConferenceManager.getInstance().handleConfIncoming(tsdkConference);
    }

    @Override
    public void onEvtCheckInResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtCheckInResult tsdkOnEvtCheckInResult) {
        AppLogger.logParams(TAG, "onEvtCheckInResult commonResult ", tsdkCommonResult);
        // Only the common result reaches ConferenceManager; the check-in detail object is logged
        // nowhere.
        ConferenceManager.getInstance().handleCheckInResult(tsdkCommonResult);
    }

    @Override
    public void onEvtCloseVideoInd(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtCloseVideoInd");
        // While the app is broadcasting, the change is sent to the minimized-window service
        // instead of CallSessionManager.
        if (MeetingState.getInstance().isBroadcasting()) {
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.minimize_service_video_to_voice", tsdkCall);
        } else {
            CallSessionManager.getInstance().handleCloseVideo(tsdkCall);
        }
        MeetingState.getInstance().setShowRequestAddVideo(false);
        // The video flag is cleared before the route is rebuilt, so the builder gets speaker off;
        // headset output and Bluetooth keep their current flags.
        AudioRouteManager2.Companion.getInstance().setVideo(false);
        new AudioRouteManager.Builder().setSpeakerOn(AudioRouteManager2.Companion.getInstance().getVideo())
                .setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending())
                .setHeadsetOn(AudioRouteManager2.Companion.getInstance().getLoudspeakerOn()).build();
    }

    @Override
    public void onEvtDecodeSuccess(TsdkDecodeInfo tsdkDecodeInfo) {
        int mediaType = tsdkDecodeInfo.getMediatype();
        int auxDataType = TsdkVideoViewType.TSDK_E_VIEW_AUX_DATA_VIEW.getIndex();
        AppLogger.logParams(TAG, "onEvtDecodeSuccess mediaType ", mediaType);
        // Only a decoded media type equal to the aux data view index marks aux data as active;
        // every other type is just logged.
        if (mediaType == auxDataType) {
            ConferenceManager.getInstance().handleAuxDataStateChange(true);
        }
    }

    @Override
    public void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param param) {
        AppLogger.logParams(TAG, "onEvtDeviceStateNotify deviceState ", param.getDeviceState());
        // Passes the notification's call id to setCallType, then marks the meeting muted, before
        // ConferenceManager processes the device state.
        MeetingState.getInstance().setCallType(param.getCallId());
        MeetingState.getInstance().muted = true;
        ConferenceManager.getInstance().handleDeviceStateNotify(param);
        // Recorded as received only after ConferenceManager has handled it; the minimized-window
        // service is then stopped.
        MeetingState.getInstance().setDeviceStateReceived(true);
        Intent intent = new Intent(App.getContext(), MinimizeService.class);
        App.getContext().stopService(intent);
    }

    @Override
    public void onEvtEndcallFailed(TsdkCall tsdkCall, TsdkCommonResult tsdkCommonResult) {
        // Only logged; nothing else reacts to a failed hang-up here.
        AppLogger.logParams(TAG, "onEvtEndcallFailed result ", tsdkCommonResult);
    }

    @Override
    public void onEvtGetSTerminalInfoResult(TsdkCommonResult commonResult,
            TsdkSoftTerminalInfo softTerminalInfo) {
        AppLogger.logParams(TAG, "onEvtGetSTerminalInfoResult commonResult ", commonResult);
        // Without a registered callback the result is only logged. Result 0 passes the Android
        // version number and link to onSuccess; any other code goes to onFailure with the code
        // also used as the message text.
        if (AccountUtils.softTerminalCallback != null) {
            CommonUtils2.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (commonResult.getResult() == 0) {
                        AppLogger.logTagged(TAG, "onEvtGetSTerminalInfoResult ucAndroidVersionNum " + softTerminalInfo.getUcAndroidVersionNum());
                        AccountUtils.softTerminalCallback.onSuccess(softTerminalInfo.getUcAndroidVersionNum(), softTerminalInfo.getUcAndroidLink());
                    } else {
                        AccountUtils.softTerminalCallback.onFailure(commonResult.getResult(), commonResult.getResult() + "");
                    }
                }
            });
        }
    }

    @Override
    public void onEvtGetSoftTerminalDownloadPathResult(TsdkCommonResult tsdkCommonResult, String s) {
        // Only logs the result and whether the returned path is empty; the path itself is neither
        // logged nor stored.
        AppLogger.logParams(TAG, "onEvtGetSoftTerminalDownloadPathResult tsdkCommonResult ", tsdkCommonResult, TextUtils.isEmpty(s));
    }

    @Override
    public void onEvtGetTempUserResult(int i, TsdkCommonResult tsdkCommonResult) {
        AppLogger.logParams(TAG, "onEvtGetTempUserResult result ", tsdkCommonResult);
        // Forwards the request id and result so ConferenceManager can tie the result to its
        // request.
        ConferenceManager.getInstance().handleGetTempUserResult(i, tsdkCommonResult);
    }

    @Override
    public void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult tsdkOnEvtLoginGetUserInfoResult) {
        AppLogger.logParams(TAG, "onEvtGetUserInfoResult userInfoParam ", tsdkOnEvtLoginGetUserInfoResult.param.userInfoParam);
        TsdkUserInfoParam userInfo = tsdkOnEvtLoginGetUserInfoResult.param.userInfoParam;
        if (userInfo != null) {
            // The user info object is stored on LoginStateManager even when reasonCode is
            // non-zero. In that case the method returns early and none of the fields below are
            // applied.
            LoginStateManager.getInstance().userInfoParam = userInfo;
            if (tsdkOnEvtLoginGetUserInfoResult.param.reasonCode != 0) {
                AppLogger.logTagged(TAG, "onEvtGetUserInfoResult reasonCode " + tsdkOnEvtLoginGetUserInfoResult.param.reasonCode);
                return;
            }
            LoginStateManager.getInstance().setUserName(userInfo.getUserName());
            EncryptedSPTool.putString("mine_user_name", userInfo.getUserName());
            LoginStateManager.getInstance().setDisplayNumber(userInfo.getTerminalMiddleuri());
            // An organisation name of root is shown as VC; any other name is used as it is.
            LoginStateManager.getInstance().setAccountKey(userInfo.getAccountOrgName().equals("root") ?
                    "VC" : userInfo.getAccountOrgName());
            LoginStateManager.getInstance().setServerAddr(userInfo.getTerminalType());
            // In-process receivers get the user name and the terminal URI as extras on a local
            // broadcast.
            Intent intent = new Intent("com.talnolin.cloundlink.GetUserInfoResult");
            intent.putExtra("GetUserInfo_DisplayName", userInfo.getUserName());
            intent.putExtra("GetUserInfo_Terminal", userInfo.getTerminalMiddleuri());
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
            TsdkTerminalLocalName p = new TsdkTerminalLocalName();
            // The name sent to the SDK is capped at 192 bytes as counted by
            // CommonUtils2.byteLength. For example, a 200-byte name goes through truncateBytes
            // with 192, while a 150-byte name is used unchanged.
            if (CommonUtils2.byteLength(userInfo.getUserName()) > 192)
                p.setLocalName(CommonUtils2.truncateBytes(192, userInfo.getUserName()));
            else
                p.setLocalName(userInfo.getUserName());
            // Pushes the possibly shortened user name into the SDK configuration as the terminal's
            // local name.
            TsdkManager.getInstance().setConfigParam(p);
            AppLogger.logWithLocation("onEvtGetUserInfoResult uUserName " + AppLogger.maskSecret(userInfo.getUserName()) + ";terminalMiddleUri " + AppLogger.maskSecret(userInfo.getTerminalMiddleuri()));
        } else {
            AppLogger.logTagged(TAG, "onEvtGetUserInfoResult userInfo is null");
        }
    }

    @Override
    public void onEvtGetVmrListResult(TsdkCommonResult tsdkCommonResult, TsdkVmrInfo tsdkVmrInfo) {
        AppLogger.logParams(TAG, "onEvtGetVmrListResult result ", tsdkCommonResult);
        // Hands the VMR list result and info to ConferenceManager.
        ConferenceManager.getInstance().handleGetVmrListResult(tsdkCommonResult, tsdkVmrInfo);
    }

    @Override
    public void onEvtHandUpInd(TsdkNotifyHandUpAttendee tsdkNotifyHandUpAttendee) {
        AppLogger.logParams(TAG, "onEvtHandUpInd statusInfo ", tsdkNotifyHandUpAttendee.getStatusInfo());
        // Hands the hand-raise notification to ConferenceManager after logging its status.
        ConferenceManager.getInstance().notifyHandUpMember(tsdkNotifyHandUpAttendee);
    }

    @Override
    public void onEvtHowlAutoMute(boolean howlIsMuted) {
        AppLogger.logParams(TAG, "onEvtHowlAutoMute howlIsMuted ", howlIsMuted);
        // Passes the howl auto-mute state straight to ConferenceManager.
        ConferenceManager.getInstance().notifyHowlAutoMute(howlIsMuted);
    }

    @Override
    public void onEvtInfoAndStatusUpdate(TsdkConference tsdkConference) {
        AppLogger.logTagged(TAG, "onEvtInfoAndStatusUpdate conference " + tsdkConference);
        // With exactly one attendee its mute state is logged. With more than one, the shared flag
        // is set to true, and this handler never sets it back to false.
        if (tsdkConference.getAttendeeList().size() == 1) {
            AppLogger.logTagged(TAG, "onEvtInfoAndStatusUpdate isMute " + tsdkConference.getAttendeeList().get(0).getStatusInfo().getIsMute());
        }
        if (tsdkConference.getAttendeeList().size() > 1) {
            MeetingState.getInstance().hasMultipleAttendees = true;
        }
        // A forced SVC watch triggers a refresh before ConferenceManager applies the full update.
        if (tsdkConference.isSvcForceWatchInd()) {
            ConferenceManager.getInstance().notifySccChangeRefresh();
        }
        ConferenceManager.getInstance().handleInfoAndStatusUpdate(tsdkConference);
    }

    @Override
    public void onEvtJoinConfResult(TsdkConference tsdkConference, TsdkCommonResult tsdkCommonResult, TsdkJoinConfIndInfo tsdkJoinConfIndInfo) {
        AppLogger.logParams(TAG, "onEvtJoinConfResult result ", tsdkCommonResult);
        // Join is marked confirmed and unmuting disallowed whatever the result code was, before
        // ConferenceManager handles the result.
        MeetingState.getInstance().joinConfirmed = true;
        MeetingState.getInstance().setAllowUnmute(false);
        ConferenceManager.getInstance().handleJoinConfResult(tsdkConference, tsdkCommonResult, tsdkJoinConfIndInfo);
    }

    @Override
    public void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult.Param param) {
        AppLogger.logParams(TAG, "onEvtQueryConfPwdResult", "param = " + param.toString());
        // Hands the password-existence query result to ConferenceManager.
        ConferenceManager.getInstance().notifyQueryConfPwd(param);
    }

    @Override
    public void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult.Param param) {
        AppLogger.logParams(TAG, "onEvtVerifyConfPwdResult ", "param = " + param.toString());

        // Hands the password check result to ConferenceManager.
        ConferenceManager.getInstance().notifyVerifyConfPwd(param);

    }

    @Override
    public void onEvtLdapStartServiceResult(TsdkCommonResult commonResult) {
        // Only logged; no state changes when the LDAP service starts.
        AppLogger.logParams(TAG, "onEvtLdapStartServiceResult commonResult ", commonResult);
    }

    @Override
    public void onEvtLockConfInd(TsdkOnEvtLockConfInd.Param param) {
        AppLogger.logParams(TAG, "onEvtLockConfInd  isLock ", param.isLock);
        // isLock 1 means locked; any other value is treated as unlocked, both in MeetingState and
        // in the broadcast boolean.
        MeetingState.getInstance().setLocked(param.isLock == 1);
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.evt_meeting_lock", param.isLock == 1);
    }

    @Override
    public void onEvtLogUploadResult(TsdkCommonResult commonResult, TsdkOnEvtLogUploadResult uploadResult) {
        AppLogger.logParams(TAG, "onEvtLogUploadResult commonResult ", commonResult);
        // Nothing is broadcast for a null result. Otherwise receivers get true only for result 0.
        if (commonResult != null) {
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.loguploading", commonResult.result == 0);
        }
    }

    @Override
    public void onEvtNoStreamDuration(int i) {
        AppLogger.logParams(TAG, "onEvtNoStreamDuration duration ", i);
        // Broadcasts the duration int as reported by the SDK.
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.nostreamduration", i);
    }

    @Override
    public void onEvtOpenVideoInd(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtOpenVideoInd");
        // The video flag is set before the route is built, so the speaker comes on for the newly
        // opened video.
        AudioRouteManager2.Companion.getInstance().setVideo(true);
        new AudioRouteManager.Builder().setHeadsetOn(AudioRouteManager2.Companion.getInstance().getLoudspeakerOn())
                .setSpeakerOn(AudioRouteManager2.Companion.getInstance().getVideo())
                .setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending()).build();
        // While broadcasting, the minimized-window service handles the opened video; otherwise
        // CallSessionManager does.
        if (MeetingState.getInstance().isBroadcasting()) {
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.minimize_service_open_video", tsdkCall);
        } else {
            CallSessionManager.getInstance().handleOpenVideo(tsdkCall);
        }
    }

    @Override
    public void onEvtOpenVideoReq(TsdkCall tsdkCall, TsdkVideoOrientation tsdkVideoOrientation) {
        AppLogger.logTagged(TAG, "onEvtOpenVideoReq");
        // A request to add video goes to the minimized-window service while broadcasting, and
        // otherwise to CallSessionManager together with the orientation.
        if (MeetingState.getInstance().isBroadcasting()) {
            BroadcastManager.getInstance().send("com.talnolin.cloundlink.minimize_Service_voice_to_video", tsdkCall);
        } else {
            CallSessionManager.getInstance().handleOpenVideoReq(tsdkCall, tsdkVideoOrientation);
        }
    }

    @Override
    public void onEvtQueryConfListResult(TsdkCommonResult tsdkCommonResult, TsdkConfListInfo tsdkConfListInfo) {
        AppLogger.logParams(TAG, "onEvtQueryConfListResult result ", tsdkCommonResult);
        // Forwards the conference list result and info to ConferenceManager.
        ConferenceManager.getInstance().handleQueryConfListResult(tsdkCommonResult, tsdkConfListInfo);
    }

    @Override
    public void onEvtReferNotify(TsdkCommonResult tsdkCommonResult, TsdkonEvtReferNotify tsdkonEvtReferNotify) {
        AppLogger.logParams(TAG, "onEvtReferNotify result ", tsdkCommonResult);
        // Any refer notification marks the call as referred, whatever the result. onEvtCallEnded
        // clears the flag.
        CallSessionManager.getInstance().setReferCall(true);
    }

    @Override
    public void onEvtRefreshViewInd(TsdkCall tsdkCall, TsdkVideoViewRefresh tsdkVideoViewRefresh) {
        AppLogger.logParams(TAG, "onEvtRefreshViewInd refreshInfo ", tsdkVideoViewRefresh);
        // Hands the view refresh info and call to CallSessionManager.
        CallSessionManager.getInstance().handleRefreshView(tsdkCall, tsdkVideoViewRefresh);
    }

    @Override
    public void onEvtRefuseOpenVideoInd(TsdkCall tsdkCall) {
        AppLogger.logTagged(TAG, "onEvtRefuseOpenVideoInd");
        CallSessionManager.getInstance().handleRefuseOpenVideo(tsdkCall);

        // The video flag is left unchanged here; the route is rebuilt from whatever speaker,
        // Bluetooth and headset flags are currently stored.
        new AudioRouteManager.Builder().setSpeakerOn(AudioRouteManager2.Companion.getInstance().getVideo())
                .setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending())
                .setHeadsetOn(AudioRouteManager2.Companion.getInstance().getLoudspeakerOn()).build();
    }

    @Override
    public void onEvtRequestAuditSiteSwitchResult(TsdkCommonResult tsdkCommonResult, TsdkOnEvtRequestAuditSiteSwitchResult tsdkOnEvtRequestAuditSiteSwitchResult) {
        // Only logged; the switch result detail is not used.
        AppLogger.logParams(TAG, "onEvtRequestAuditSiteSwitchResult tsdkCommonResult ", tsdkCommonResult);

    }

    @Override
    public void onEvtRequestConfRightFailed(TsdkConference tsdkConference, TsdkCommonResult tsdkCommonResult) {
        // Only logged; no manager learns of the failed rights request here.
        AppLogger.logParams(TAG, "onEvtRequestConfRightFailed result ", tsdkCommonResult);
    }

    @Override
    public void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth.Param param) {
        AppLogger.logParams(TAG, "onEvtRealBandwidthChanged param ", param);
        // The real-time bandwidth goes to setModeIfNonZero, and ConferenceManager is told to
        // refresh its bandwidth view afterwards.
        MeetingState.getInstance().setModeIfNonZero(param.getRealTimeBandwidth());
        ConferenceManager.getInstance().notifyBandWatch();
    }

    // 搜索LDAP联系人结果
    @Override
    public void onEvtSearchLdapContactsResult(TsdkCommonResult commonResult,
            final TsdkOnEvtSearchLdapContactsResult.Param searchParam) {
        // ContactManager2 always receives the result first. The AccountUtils callback is reached
        // only when it is registered and the result is non-null.
        AppLogger.logParams(TAG, "onEvtSearchLdapContactsResult commonResult ", commonResult);
        ContactManager2.getInstance().handleSearchResult(commonResult, searchParam);
        if (AccountUtils.ldapSearchCallback != null && commonResult != null) {
            CommonUtils2.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Success here is result 1, not 0 as in the other handlers. Result 1 with a
                    // missing param, result data or contact list still calls onFailure; any other
                    // code calls onFailure directly.
                    if (commonResult.result == 1) {
                        if (searchParam == null || searchParam.searchResultData == null || null == searchParam.searchResultData.getLdapContactList()) {
                            // 反馈失败
                            AccountUtils.ldapSearchCallback.onFailure(commonResult.result, commonResult.reasonDescription);
                        } else {
                            AccountUtils.ldapSearchCallback.onSearchResult(searchParam);
                        }
                    } else {
                        AccountUtils.ldapSearchCallback.onFailure(commonResult.result, commonResult.reasonDescription);
                    }
                }
            });
        }
    }

    @Override
    public void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo.Param param) {
        // Stores the device's AI server value in encrypted preferences under _isSupportSubtitle,
        // replacing any earlier value.
        AppLogger.logParams(TAG, "onEvtServiceDeviceInfo TsdkOnEvtServiceDeviceInfo.param ", param.serviceDeviceInfo.toString());
        // 保存是否支持字幕标识到缓存
        EncryptedSPTool.putInt("_isSupportSubtitle", param.serviceDeviceInfo.getHasAiServer());
    }

    @Override
    public void onEvtSessionCodec(TsdkCall tsdkCall, TsdkSessionCodec tsdkSessionCodec) {
        // Only logged; codec changes do not alter any state.
        AppLogger.logParams(TAG, "onEvtSessionCodec sessionCodec ", tsdkSessionCodec);
    }

    @Override
    public void onEvtSessionModified(TsdkCall tsdkCall, TsdkSessionModified tsdkSessionModified) {
        AppLogger.logParams(TAG, "onEvtSessionModified sessionModified ", tsdkSessionModified);
        // As on connect, the flag is true only when svcType is 2. The label SSRC list is replaced,
        // and auto recording is switched on for every modification.
        MeetingState.getInstance().setModeAndFlag(tsdkSessionModified.getBandWidth(), tsdkSessionModified.getSvcType() == 2);
        MeetingState.getInstance().setLabelSsrcList(tsdkSessionModified.getSvcLableSsrc());
        MeetingState.getInstance().setAutoRecording(true);
    }

    @Override
    public void onEvtSpeakerInd(TsdkConference tsdkConference, TsdkConfSpeakerInfo tsdkConfSpeakerInfo) {
        AppLogger.logParams(TAG, "onEvtSpeakerInd speakerNum ", tsdkConfSpeakerInfo.getSpeakerNum());
        // Only the speaker info goes on to ConferenceManager; the conference argument is not used.
        ConferenceManager.getInstance().handleSpeakerListInd(tsdkConfSpeakerInfo);
    }

    @Override
    public void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd.Param param) {
        AppLogger.logParams(TAG, "onEvtSubtitleCapabilityInd param ", param.isConfSupportSubtitle);
        // Forwards whether the conference supports subtitles.
        ConferenceManager.getInstance().notifySubtitleEnable(param.isConfSupportSubtitle);
    }

    @Override
    public void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo.Param param) {
        AppLogger.logParams(TAG, "onEvtSubtitleContentInfo param ", param.subtitleContentInfo.toString());
        // Forwards each subtitle content item to ConferenceManager.
        ConferenceManager.getInstance().notifySubtitleInfo(param.subtitleContentInfo);
    }

    @Override
    public void onEvtSvcWatchInd(int i, TsdkSvcWatchInfo tsdkSvcWatchInfo) {
        AppLogger.logParams(TAG, "onEvtSvcWatchInd handle ", i);
        // The handle int is logged only; the watch info goes to ConferenceManager.
        ConferenceManager.getInstance().handleSvcWatchInd(tsdkSvcWatchInfo);
    }

    @Override
    public void onEvtSvcWatchPolicyInd(int i) {
        AppLogger.logParams(TAG, "onEvtSvcWatchPolicyInd notify ", i);
        // Policy 2 allows unmuting; any other value forbids it. The large-conference toast is
        // shown on the UI thread for every policy value.
        MeetingState.getInstance().setAllowUnmute(i == 2);
        ThreadUtils.runOnUiThread(() -> ToastUtils.show(App.getContext().getResources().getString(R.string.cloudLink_svc_big_conf_hint)));
    }

    @Override
    public void onEvtTimeZoneListResult(TsdkCommonResult tsdkCommonResult, TsdkTimeZoneInfoList tsdkTimeZoneInfoList) {
        AppLogger.logParams(TAG, "onEvtTimeZoneListResult result ", tsdkCommonResult);
        // Hands the time zone list result to ConferenceManager.
        ConferenceManager.getInstance().handleTimeZoneListResult(tsdkCommonResult, tsdkTimeZoneInfoList);
    }

    @Override
    public void onEvtUpdateAuxShareOwnerInd(TsdkAuxTokenOwnerInd tsdkAuxTokenOwnerInd) {
        // Only logs the new aux share owner's status.
        AppLogger.logParams(TAG, "onEvtUpdateAuxShareOwnerInd statusInfo ", tsdkAuxTokenOwnerInd.getStatusInfo());
    }

    @Override
    public void onEvtUpdateVmrInfoResult(TsdkCommonResult commonResult) {
        // ConferenceManager handles the result before it is logged; reading result in the log
        // assumes the object is non-null.
        ConferenceManager.getInstance().handleUpdateVmrResult(commonResult);
        AppLogger.logParams(TAG, "onEvtUpdateVmrInfoResult result ", commonResult.result);
    }

    @Override
    public void onEvtVideoNetQualityResult(TsdkVideoNetQuality videoNetQuality) {
        // Reports without a param are dropped before any broadcast or level update.
        if (videoNetQuality == null || videoNetQuality.param == null)
            return;
        AppLogger.logParams(TAG, "onEvtVideoNetQualityResult videoNetQuality.param ", videoNetQuality.param);

        int svr = videoNetQuality.param.netLevel.getDownNetLevel();
        // The downlink level is broadcast on the same action as in the audio handler, so receivers
        // see whichever report arrived last.
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL", svr);

        // 获取视频网络质量等级
        int vedLevel = videoNetQuality.param.netLevel.getUpNetLevel();
        AppLogger.logTagged(TAG, "onEvtVideoNetQualityResult videoLevel:" + vedLevel + " ,oldLevel " +
                oldVedNetLevel);
        // 网络质量不适时，弹出提示弹窗
        if (vedLevel <= 3 && vedLevel != oldVedNetLevel) {
            ThreadUtils.runOnUiThread(() -> ToastUtils.show(App.getContext().getResources().getString(R.string.cloudLink_net_work_weak)));
        }
        // 保存本次网络质量等级
        oldVedNetLevel = vedLevel;
    }

    /**
     * Mirror of the video handler, tracking the audio uplink level in its own stored field.
     */
    @Override
    public void onEvtAudioNetQualityResult(TsdkAudioNetQuality audioNetQuality) {
        if (audioNetQuality == null || audioNetQuality.param == null)
            return;
        AppLogger.logParams(TAG, "onEvtAudioNetQualityResult audioNetQuality.param ", audioNetQuality.param);

        int svr = audioNetQuality.param.netLevel.getDownNetLevel();
        // Shares the server net level action with the video handler.
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL", svr);

        // 获取音频网络质量等级
        int audLevel = audioNetQuality.param.netLevel.getUpNetLevel();
        AppLogger.logTagged(TAG, "onEvtAudioNetQualityResult audLevel: " + audLevel + " ,oldLevel " +
                oldAudNetLevel);
        // 网络质量不适时，弹出提示弹窗
        if (audLevel <= 3 && audLevel != oldAudNetLevel) {
            ThreadUtils.runOnUiThread(() -> ToastUtils.show(App.getContext().getResources().getString(R.string.cloudLink_net_work_weak)));
        }
        // 保存本次网络质量等级
        oldAudNetLevel = audLevel;
    }

    @Override
    public void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify.Param param) {
        // Only the message type is logged; no state changes.
        AppLogger.logParams(TAG, "onEvtVideoSwitchNotify msgType ", param.getMsgType());
    }

    @Override
    public void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos tsdkOnEvtStatisticLocalQos) {
        // Local QoS statistics are logged by name only; their contents are not read.
        AppLogger.logTagged(TAG, "onEvtStatisticLocalQos");
    }

    @Override
    public void onEvtPlayMediaEnd(int i) {
        // Only the handle of the finished media playback is logged.
        AppLogger.logTagged(TAG, "onEvtPlayMediaEnd handle " + i);
    }
}
