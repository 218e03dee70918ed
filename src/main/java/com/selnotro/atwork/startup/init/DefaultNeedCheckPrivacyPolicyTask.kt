/*
 * Starts the app's services one after another: web view, location, analytics, crash reporting,
 * push, device settings, voice and text translation, face and live features. Each runs in its own
 * runChildTask call with the shared context and a descriptive label, in source order, and log
 * lines mark the start and end. The task reports that it blocks neither attach nor create, runs
 * off the main thread, has priority 0 and needs privacy consent. Crash reporting set-up is moved
 * into initBugly, which returns early when disabled in config.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import com.velbevan.webview.WebViewHelper
import com.velbevan.webview.WebViewSettings
import com.velbevan.workplus.amap.AmapLocationClient
import com.velbevan.workplus.amap.AmapLocationHelper
import com.selnotro.atwork.location.LocationUtils
import com.velbevan.workplus.umeng.UmengAnalytics
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.LivePluginManager
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.startup.task.runChildTask
import com.selnotro.translate.TranslateManager
import com.tencent.bugly.crashreport.CrashReport
import com.w6s.face_bio_lib.FaceBioLauncher
import com.w6s.w6s_voice_to_text.VoiceToTextManager
import app.push.PushRegistrar

/**
 * 依次初始化各项服务, 每项作为一个子任务运行
 */
class DefaultNeedCheckPrivacyPolicyTask : InitTask {
    /**
     * Never reassigned, so needsPrivacyConsent always returns true.
     */
    private var finished: Boolean = true

    override fun getName(): String {
        return "DefaultNeedCheckPrivacyPolicyTask"
    }

    override fun run(context: Context) {
        LogUtil.log("[应用启动] run DefaultNeedCheckPrivacyPolicyTask\n")


        // The string is only the label given to runChildTask; the block does not read it.
        runChildTask(context, "x5") {

            WebViewHelper.initX5(context)

            // initX5 runs on every device, but WebViewSettings.setup runs only when isRestricted
            // returns false.
            if (!DeviceUtil.isRestricted(context)) {
                WebViewSettings.setup(context)
            }

        }

        runChildTask(context, "高德定位") {
            // The helper and the client are both initialised before requestAndSaveLocation is
            // called.
            AmapLocationHelper.getInstance().initLocation(context)

            AmapLocationClient.getInstance().init(context)
            LocationUtils.requestAndSaveLocation(context)
        }

        runChildTask(context, "友盟统计") {
            UmengAnalytics.getInstance().init(context, AtworkConfig.ATWORK_UMENG_APP_KEY, AtworkConfig.ATWORK_UMENG_CHANNEL)
        }

        runChildTask(context, "bugly") {
            initBugly(context)
        }

        runChildTask(context, "推送服务") {
            PushRegistrar.getInstance().registerAll(context)
        }

        runChildTask(context,"modifyDeviceSettings 请求") {
            LoginUserLoader.modifyDeviceSettings()
        }

        runChildTask(context, "语音翻译服务") {
            // Both conditions must hold: voice translation is enabled and the configured SDK type
            // equals ALIYUN. Otherwise this child task does nothing.
            if (AtworkConfig.isVoiceTranslatorEnabled() && (VoiceTypeSdk.ALIYUN == AtworkConfig.VOICE_TRANSLATE_SDK.type)) {
                VoiceToTextManager.getInstance().init(context)
            }
        }

        runChildTask(context, "文本翻译服务") {
            if (AtworkConfig.isTextTranslatorEnabled()) {
                // setSdkType is called before the sdk property is read on the next line. That sdk
                // is then initialised with the configured app key.
                TranslateManager.getInstance().setSdkType(AtworkConfig.TEXT_TRANSLATE_SDK.type)
                TranslateManager.getInstance().sdk.initialize(context, AtworkConfig.TEXT_TRANSLATE_SDK.appKey)
            }
        }

        runChildTask(context,"refreshSystemInstalledApps() ") {
            LoginUserLoader.refreshSystemInstalledApps()
        }

        runChildTask(context,"人脸服务") {
            FaceBioLauncher.getInstance().init(context)
        }

        runChildTask(context, "直播服务") {
            LivePluginManager.instance.startLive(context)
        }

        LogUtil.log("[应用启动] done run DefaultNeedCheckPrivacyPolicyTask\n")
    }

    override fun isBlockingOnCreate(): Boolean {
        return false
    }

    override fun needsPrivacyConsent(): Boolean {
        return finished
    }

    override fun isBlockingOnAttach(): Boolean {
        return false
    }

    override fun runsOnMainThread(): Boolean {
        return false
    }

    override fun getPriority(): Int {
        return 0
    }

    private fun initBugly(context: Context) {
        // When Bugly is disabled in config, none of the CrashReport calls below run.
        if (!AtworkConfig.BUGLY_CONFIG.isEnabled) {
            return
        }

        // Bugly is started with the configured app id and its third argument set to false. The
        // device is then marked as not a development device.
        CrashReport.initCrashReport(context, AtworkConfig.BUGLY_CONFIG.appId, false)
        CrashReport.setIsDevelopmentDevice(context, false)
        val loginUser = LoginUserInfo.getInstance().getLoginUserUserName(context)
        // setUserId is called only when the login user name is non-empty; otherwise no user id is
        // set.
        if (!StringUtils.isEmpty(loginUser)) {
            CrashReport.setUserId(loginUser)
        }
    }

}
