package com.huawei.ecterminalsdk.models;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkCertDateResult;
import com.huawei.ecterminalsdk.base.TsdkCertificateInfo;
import com.huawei.ecterminalsdk.base.TsdkNotifyCallback;
import com.huawei.ecterminalsdk.base.TsdkNotifyManager;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBookConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfctrlOperationResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtInfoAndStatusUpdate;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallConnected;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallDestroy;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallEnded;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallRouteChange;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallOutgoing;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDecodeSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtJoinConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogoutSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtQueryConfListResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVoipAccountStatus;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.huawei.ecterminalsdk.models.conference.TsdkConferenceManager;
import com.huawei.ecterminalsdk.models.login.TsdkLoginManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal SDK's entry point (the SDK, a device-side meeting engine, is not rebuilt): there is
 * none until init; then it holds the listener the app handed in, the configuration items set on it, and the
 * login, call and conference managers. Each request is accepted (0). The managers answer a request as the engine
 * does: an event (type and JSON payload) on the main thread, which TsdkNotifyManager hands to this object as a
 * typed event, and which goes on to the app's listener (a directory search's, TsdkLdapFrontstageManager's, too).
 */
public class TsdkManager implements TsdkNotifyCallback {
    private static TsdkManager instance;

    private final Context context;
    private final TsdkAppInfoParam appInfo;
    private final TsdkNotify notify;
    private final List<Object> configParams = new ArrayList<>();
    private final Gson gson = new Gson();
    private final TsdkNotifyManager events = new TsdkNotifyManager(this);
    private final Handler engineThread = new Handler(Looper.getMainLooper());
    private final TsdkLoginManager loginManager = new TsdkLoginManager(this);
    private final TsdkCallManager callManager = new TsdkCallManager(this);
    private final TsdkConferenceManager conferenceManager = new TsdkConferenceManager(this);
    private int videoDefinitionPolicy;

    private TsdkManager(Context context, TsdkAppInfoParam appInfo, TsdkNotify notify) {
        this.context = context;
        this.appInfo = appInfo;
        this.notify = notify;
    }

    /** The SDK after init, or null before it. */
    public static TsdkManager getInstance() {
        return instance;
    }

    public static synchronized int init(Context context, TsdkAppInfoParam appInfo, TsdkNotify notify) {
        if (instance == null) {
            instance = new TsdkManager(context, appInfo, notify);
        }
        return 0;
    }

    public static synchronized void uninit() {
        // Only drops the instance, so getInstance gives null and a later init builds a new one
        // with fresh managers; the SDK's uninit also shuts down its engine.
        instance = null;
    }

    public TsdkNotify getNotify() {
        return notify;
    }

    public TsdkAppInfoParam getAppInfo() {
        return appInfo;
    }

    /**
     * Only adds the item to the list that getConfigParams returns, and nothing here applies it,
     * whereas the SDK hands each setting to its engine.
     */
    public int setConfigParam(Object param) {
        configParams.add(param);
        return 0;
    }

    public List<Object> getConfigParams() {
        return configParams;
    }

    public int setVideoDefinitionPolicy(int policy) {
        this.videoDefinitionPolicy = policy;
        return 0;
    }

    public int getVideoDefinitionPolicy() {
        return videoDefinitionPolicy;
    }

    /** The end of the certificate's validity (seconds since 1970), or null when its file holds no certificate. */
    public TsdkCertDateResult certificateVerify(TsdkCertificateInfo info) {
        try (InputStream in = new FileInputStream(info.getCertFilePath())) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            TsdkCertDateResult result = new TsdkCertDateResult();
            result.setCertSec(cert.getNotAfter().getTime() / 1000);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends an engine event: its payload as JSON, routed by its type on the main thread. */
    public void raise(int type, Object payload) {
        raise(type, payload, 0);
    }

    /** Sends an engine event that a server sends later: after the delay (milliseconds). */
    public void raise(int type, Object payload, long delay) {
        String json = gson.toJson(payload);
        engineThread.postDelayed(() -> events.onCallback(type, json), delay);
    }

    @Override
    public void onEvtLoginSuccess(TsdkOnEvtLoginSuccess event) {
        notify.onEvtLoginSuccess(0, TsdkServiceAccountType.enumOf(event.param.serviceAccountType), event.param.loginSuccessInfo);
    }

    @Override
    public void onEvtLoginFailed(TsdkOnEvtLoginFailed event) {
        notify.onEvtLoginFailed(0, TsdkServiceAccountType.enumOf(event.param.serviceAccountType), event.param.loginFailedInfo);
    }

    @Override
    public void onEvtVoipAccountStatus(TsdkOnEvtVoipAccountStatus event) {
        notify.onEvtVoipAccountStatus(event.param.regState, event.param.voipAccountInfo);
    }

    @Override
    public void onEvtDecodeSuccess(TsdkOnEvtDecodeSuccess event) {
        notify.onEvtDecodeSuccess(event.param.decodeInfo);
    }

    @Override
    public void onEvtSearchLdapContactsResult(TsdkOnEvtSearchLdapContactsResult event) {
        TsdkCommonResult result = new TsdkCommonResult();
        result.result = event.param.result;
        notify.onEvtSearchLdapContactsResult(result, event.param);
    }

    @Override
    public void onEvtCallOutgoing(TsdkOnEvtCallOutgoing event) {
        notify.onEvtCallOutgoing(callManager.getCallByCallId(event.param.callInfo.getCallId()));
    }

    @Override
    public void onEvtCallConnected(TsdkOnEvtCallConnected event) {
        notify.onEvtCallConnected(callManager.getCallByCallId(event.param.callInfo.getCallId()));
    }

    @Override
    public void onEvtCallEnded(TsdkOnEvtCallEnded event) {
        notify.onEvtCallEnded(callManager.getCallByCallId(event.param.callInfo.getCallId()));
    }

    @Override
    public void onEvtCallRouteChange(TsdkOnEvtCallRouteChange event) {
        notify.onEvtCallRouteChange(null, event.param.route);
    }

    /** The call's last event: the engine forgets it after telling the app. */
    @Override
    public void onEvtCallDestroy(TsdkOnEvtCallDestroy event) {
        notify.onEvtCallDestroy(callManager.remove(event.param.callInfo.getCallId()));
    }

    /** A conference's attendees or state changed; dropped once the engine no longer holds the conference. */
    @Override
    public void onEvtInfoAndStatusUpdate(TsdkOnEvtInfoAndStatusUpdate event) {
        TsdkConference conference = conferenceManager.getConference(event.param.handle);
        if (conference != null) {
            notify.onEvtInfoAndStatusUpdate(conference);
        }
    }

    @Override
    public void onEvtConfctrlOperationResult(TsdkOnEvtConfctrlOperationResult event) {
        notify.onEvtConfctrlOperationResult(conferenceManager.getConference(event.param.handle), event.param.result);
    }

    @Override
    public void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd event) {
        notify.onEvtConfBaseInfoInd(event);
    }

    @Override
    public void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult event) {
        notify.onEvtCheckConfPwdExistedResult(event.param);
    }

    @Override
    public void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult event) {
        notify.onEvtVerifyConfPwdResult(event.param);
    }

    @Override
    public void onEvtJoinConfResult(TsdkOnEvtJoinConfResult event) {
        notify.onEvtJoinConfResult(conferenceManager.getConference(event.param.handle), event.param.result, event.param.info);
    }

    @Override
    public void onEvtBookConfResult(TsdkOnEvtBookConfResult event) {
        notify.onEvtBookConfResult(event.param.result, event.param.confBaseInfo);
    }

    @Override
    public void onEvtCancelConfResult(TsdkOnEvtCancelConfResult event) {
        notify.onEvtCancelConfResult(event.param.result, event);
    }

    @Override
    public void onEvtQueryConfListResult(TsdkOnEvtQueryConfListResult event) {
        notify.onEvtQueryConfListResult(event.param.result, event.param.confListInfo);
    }

    @Override
    public void onEvtLogoutSuccess(TsdkOnEvtLogoutSuccess event) {
        notify.onEvtLogoutSuccess(0, TsdkServiceAccountType.enumOf(event.param.serviceAccountType), event.param.logoutSuccessInfo);
    }

    public TsdkLoginManager getLoginManager() {
        return loginManager;
    }

    public TsdkCallManager getCallManager() {
        return callManager;
    }

    public TsdkConferenceManager getConferenceManager() {
        return conferenceManager;
    }
}
