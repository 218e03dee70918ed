/*
 * Singleton wrapper over the Umeng analytics SDK. Every method returns at once when
 * AtworkConfig.OPEN_UMENG is false, so callers need no checks of their own. Otherwise, preInit
 * sets SDK logging and runs the SDK's pre-initialisation. init completes setup with the phone
 * device type, automatic page collection and uncaught-exception capture. The remaining methods
 * forward page, event and lifecycle calls to MobclickAgent.
 */
package com.velbevan.workplus.umeng;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.w6s.base.BasicApplication;

public class UmengAnalytics {

    public static final String LOCK = "a";
    public static UmengAnalytics sInstance = new UmengAnalytics();

    public static UmengAnalytics getInstance() {
        // The field is set when the class loads; the check under the lock creates a new instance
        // only if the public field has been set to null.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new UmengAnalytics();
            }
            return sInstance;
        }
    }

    public void init(Context context, String key, String channel) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        UMConfigure.init(context, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        setPageMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public void trackEvent(Context context, String title) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        MobclickAgent.onEvent(context, title);
    }

    public void endPage(String pageName) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    public void startPage(String pageName) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    public void pause(Context context) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        MobclickAgent.onPause(context);
    }

    public void resume(Context context) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        MobclickAgent.onResume(context);
        LogUtil.info("Resume", "show  " + context);
    }

    public void preInit(Context context, String key, String channel) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        // SDK logging follows BasicApplication.sIsDebug as it stands at the time of this call.
        UMConfigure.setLogEnabled(BasicApplication.sIsDebug);
        UMConfigure.preInit(context, key, channel);
    }

    /**
     * 设置页面分析模式
     */
    public void setPageMode(boolean isLegacyAuto) {
        if (!AtworkConfig.OPEN_UMENG) {
            return;
        }
        if (!isLegacyAuto) {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        } else {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }
}
