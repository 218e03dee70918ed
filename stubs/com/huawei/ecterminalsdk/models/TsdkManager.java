package com.huawei.ecterminalsdk.models;

import android.content.Context;

import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkCertDateResult;
import com.huawei.ecterminalsdk.base.TsdkCertificateInfo;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.huawei.ecterminalsdk.models.conference.TsdkConferenceManager;
import com.huawei.ecterminalsdk.models.login.TsdkLoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal SDK's entry point (the SDK, a device-side meeting engine, is not rebuilt): there is
 * none until init; then it holds the listener the app handed in, the configuration items set on it, and the
 * login, call and conference managers. Each request is accepted (0) and no engine acts on it.
 */
public class TsdkManager {
    private static TsdkManager instance;

    private final Context context;
    private final TsdkAppInfoParam appInfo;
    private final TsdkNotify notify;
    private final List<Object> configParams = new ArrayList<>();
    private final TsdkLoginManager loginManager = new TsdkLoginManager();
    private final TsdkCallManager callManager = new TsdkCallManager();
    private final TsdkConferenceManager conferenceManager = new TsdkConferenceManager();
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
        instance = null;
    }

    public TsdkNotify getNotify() {
        return notify;
    }

    public TsdkAppInfoParam getAppInfo() {
        return appInfo;
    }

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

    /** The certificate's dates; the engine that reads certificates is not rebuilt, so none are known. */
    public TsdkCertDateResult certificateVerify(TsdkCertificateInfo info) {
        return new TsdkCertDateResult();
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
