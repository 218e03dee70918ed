/*
 * Runs the bulk of startup initialization that does not wait for privacy consent. run calls a
 * fixed sequence of private init helpers, and each helper wraps its work in runChildTask under its
 * own name. The "other" child prepares the database, configures BeeWorks, initializes app
 * directories, image loading and logging, and registers lifecycle and monitoring hooks. Later
 * helpers read state that it sets, such as the skin theme directory. Helpers that need an
 * Application return early when the context is not one.
 */
package com.selnotro.atwork.startup.init

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.jakewharton.threetenabp.AndroidThreeTen
import com.selnotro.atwork.feature.advertisement.manager.AdvertisementManager
import com.selnotro.atwork.feature.beeworks.handler.BeeWorksConfigHandler
import com.selnotro.atwork.feature.colleaguecircle.widget.ColleagueCircleWidget
import com.selnotro.atwork.feature.devkit.theme.ThemeItemOne
import com.selnotro.atwork.feature.devkit.theme.ThemeItemThree
import com.selnotro.atwork.feature.devkit.theme.ThemeItemTwo
import com.selnotro.atwork.modules.secure.ActivityHijackMonitor
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.startup.task.runChildTask
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.speedUp.SpeedUpManager
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingsStore
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.lifecycle.ActivityTracker
import com.selnotro.atwork.manager.BaseManager
import com.selnotro.atwork.manager.FloatTipManager
import com.selnotro.atwork.modules.monitor.tingyun.TingyunManager
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.services.support.SupportManager
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.db.SqliteDb
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.ui.iconfont.lib.Iconfont
import com.squareup.leakcanary.LeakCanary
import com.w6s.handyfloat.HandyFloat
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.Config

class DefaultStartupTask : InitTask {

    /**
     * Returns exactly what the InitTask default returns; no extra condition is applied here.
     */
    override fun isEnabled(context: Context): Boolean {
        return super.isEnabled(context)
    }

    /*
    <nt> task 的 string 类型的名称. 必要!
     */
    override fun getName(): String = "DefaultNoNeedCheckPrivacyPolicyTask"

    /*
    <nt> 执行线程 (true 主线程, false 子线程), 自选
     */
    override fun runsOnMainThread(): Boolean = true

    /*
    <nt> 是否会阻塞 attachBaseContext 方法, 自选
     */
    override fun isBlockingOnAttach(): Boolean = false

    /*
   <nt> 是否会阻塞后续 create 方法, 自选
    */
    override fun isBlockingOnCreate(): Boolean = true

    /*
    <nt> 是否需要同意隐私协议
     */
    override fun needsPrivacyConsent(): Boolean = false

    /*
    在这里做初始化任务
     */
    override fun run(context: Context) {
        LogUtil.d("[应用启动] run DefaultNoNeedCheckPrivacyPolicyTask\n")

        // The order matters because initOther calls AtWorkDirUtils.init, and initSkinTheme later
        // reads the skin theme directory from that same singleton.
        initOther(context)
        initDoraemonKit(context)
        initSpeedUp(context)
        initAndroidThreeTen(context)
        initIconfont(context)
        initSkinTheme(context)
        initComponent(context)
        //控制面板入口初始化
        initWidgetEntry(context)


        LogUtil.d("[应用启动] done run DefaultNoNeedCheckPrivacyPolicyTask\n")
    }

    /*
    <nt> 优先级, 自选
     */
    override fun getPriority(): Int = Int.MAX_VALUE

    /**
     * This method has an empty body; initOther calls it once, between the BeeWorks configure call
     * and the density setup.
     */
    private fun onEmptyHook() {

    }

    /**
     * Stetho is loaded by reflection, so the class does not need to be on the classpath. This runs
     * only when AtworkConfig.stetho.isEnabled. Any exception, such as a missing class or method or
     * a failed invoke, is printed and swallowed, so startup continues.
     */
    fun initStetho(context: Context) {
        if (AtworkConfig.stetho.isEnabled) {
            try {
                // Stetho 通过反射加载, 未集成时不会初始化
                val classStetho = Class.forName("com.facebook.stetho.Stetho")
                val method = classStetho.getDeclaredMethod("initializeWithDefaults", Context::class.java)
                // The receiver is null because initializeWithDefaults is looked up as a static
                // method that takes a Context.
                method.invoke(null, context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initOther(context: Context) {
        // Every step below runs inside the single child task named "other", in the order written.
        runChildTask(context, "other") {

            initLeakCanaryImpl(context)

            //准备 db
            SqliteDb.prepare(context)

            // BeeWorks is configured with BeeWorksInitCallback. initTingyunImpl further down reads
            // BeeWorks config, so it must stay after this call.
            BeeWorks.getInstance().configure(context, BeeWorksInitCallback)

            onEmptyHook()

            // This caches 10dp and 8dp converted to pixels in DensityUtil's fields, so later code
            // can read them without converting again.
            DensityUtil.dp10 = DensityUtil.dpToPx(10F)
            DensityUtil.dp8 = DensityUtil.dpToPx(8F)
            SupportManager.init(context)
            //初始化文件目录
            AtWorkDirUtils.getInstance().init(context)
            ImageLoader.init(context)
            // The log directory is read from atWorkDir only after AtWorkDirUtils.init above has
            // run.
            LogUtil2.setLogDir(AtWorkDirUtils.getInstance().atWorkDir)
            initStetho(context)

            // Advertisements are prepared only when a login user id is stored; TextUtils.isEmpty
            // treats both null and an empty id as absent and skips the call.
            val loginUserId = PersonalShareInfo.getInstance().getLoginUserId(context)
            if (!TextUtils.isEmpty(loginUserId)) {
                AdvertisementManager.getInstance().prepare(context, loginUserId)
            }

            // BaseManager is initialized before the two activity lifecycle callbacks below. Those
            // callbacks, like HandyFloat later on, register only when the context is an
            // Application and are silently skipped otherwise.
            BaseManager.init(context)
            (context as? Application)?.registerActivityLifecycleCallbacks(ActivityTracker())
            (context as? Application)?.registerActivityLifecycleCallbacks(ActivityHijackMonitor())

            // This reads the BeeWorks config, so it depends on the configure call earlier in this
            // block.
            initTingyunImpl(context)

            ZebraManager.init(context)

            //hand float 初始化
            (context as? Application)?.let { HandyFloat.init(it) }


            FloatTipManager.INSTANCE.refreshFloatTipState()

            // This passes AtworkConfig's download config to the shared FileDownloadManager.
            FileDownloadManager.getInstance().setDownloadConfig(AtworkConfig.downloadConfig.config)

        }
    }

    /**
     * The skin root directory must be set before SkinThemeManager.init, and it relies on
     * AtWorkDirUtils having been initialized by the "other" child.
     */
    private fun initSkinTheme(context: Context) {
        runChildTask(context, "skinThemeManager") {
            val skinThemeDir = AtWorkDirUtils.getInstance().skinThemeDir
            SkinThemeManager.setSkinRootDirPath(skinThemeDir)
            SkinThemeManager.init(context)
        }
    }

    private fun initIconfont(context: Context) {
        runChildTask(context, "iconfont") { Iconfont.initIconics(context) }
    }

    private fun initComponent(context: Context) {
        // When the context is not an Application, no "component" child task is created at all.
        val application = context as? Application ?: return

        runChildTask(context, "component") { initComponentRouter(application) }
    }

    private fun initDoraemonKit(context: Context) {
        val application = context as? Application ?: return

        // Only when the dev setting enables theme switching, the three ThemeItem instances are put
        // in a list and passed with the application and the label "主题".
        runChildTask(context, "doraemonKit") {
            if (DevSettingsStore.isThemeSwitchEnabled(context)) {
                g.h.a.a.a(
                    application, ArrayList<g.h.a.b.a>().apply {
                    add(ThemeItemOne())
                    add(ThemeItemTwo())
                    add(ThemeItemThree())
                }, "主题"
                )
            }
        }
    }

    private fun initSpeedUp(context: Context) {
        runChildTask(context, "speedUp") {
            // Nothing happens unless the dev setting enables speed-up. The SDK is chosen before
            // init so that init sees it.
            if (DevSettingsStore.isSpeedUpEnabled(context)) {
                SpeedUpManager.setSdk(SpeedUpSdk.WANGSU)
                SpeedUpManager.init(context)
            }
        }
    }

    private fun initAndroidThreeTen(context: Context) {
        runChildTask(context, "androidThreeTen") { AndroidThreeTen.init(context) }
    }

     /*负责初始化[WidgetManager], as well as [ColleagueCircleWidget]*/
    private fun initWidgetEntry(context: Context) {
        // The WidgetEntryInitTask object is passed as the block in place of a lambda.
        runChildTask(context, "widgetEntry", WidgetEntryInitTask)
    }

    /**
     * Three guard clauses mean Tingyun starts only when the config exists, is enabled and has a
     * non-empty app key. For example, enalbed true with an empty key returns without starting.
     */
    private fun initTingyunImpl(context: Context) {
        if (BeeWorks.getInstance().config.beeWorksTinYun == null) {
            return
        }

        if (!BeeWorks.getInstance().config.beeWorksTinYun.enalbed) {
            return
        }

        if (StringUtils.isEmpty(BeeWorks.getInstance().config.beeWorksTinYun.appKey)) {
            return
        }

        LogUtil.i("tingyun key -> " + BeeWorks.getInstance().config.beeWorksTinYun.appKey + "  enable -> " + BeeWorks.getInstance().config.beeWorksTinYun.enalbed)

        // enable(true) is passed as a literal because the guards above have already confirmed that
        // the config is enabled.
        TingyunManager
            .appKey(BeeWorks.getInstance().config.beeWorksTinYun.appKey)
            .enable(true)
            .start(context)
    }

    /**
     * LeakCanary is installed only when the context is an Application and the dev setting enables
     * it.
     */
    private fun initLeakCanaryImpl(context: Context) {
        val application = context as? Application ?: return
        if (DevSettingsStore.isLeakCanaryEnabled(context)) {
            LeakCanary.install(application)
        }

    }


    /**
     * Component.init is called with false plus a config that sets the default scheme to "router".
     * It also enables the repeat-check interceptor with a 1000 ms duration, delays module change
     * notification by 200 ms, and turns on optimized init and automatic module registration.
     */
    private fun initComponentRouter(application: Application) {
        //common library 初始化
        //组件化最开始需要初始化的内容
        Component.init(
            false,
            Config
                .with(application)
                //配置默认的路由 scheme
                .defaultScheme("router")
                .useRouteRepeatCheckInterceptor(true)
                .routeRepeatCheckDuration(1000L)
                .tipWhenUseApplication(true)
                .notifyModuleChangedDelayTime(200L)
                .optimizeInit(true)
                .autoRegisterModule(true)
                .build()
        )


    }

    /**
     * This callback runs when BeeWorks finishes configuring and hands the instance to
     * BeeWorksConfigHandler.clean.
     */
    object BeeWorksInitCallback : BeeWorks.BeeWorksCallback {
        override fun onConfigured(beeWorks: BeeWorks?) {
            // The !! throws a NullPointerException if the callback receives null.
            BeeWorksConfigHandler.clean(beeWorks!!, null)
        }
    }

    /**
     * This implements () -> Unit so runChildTask can take it directly. It registers the widget
     * listener first and then initializes ColleagueCircleWidget.
     */
    object WidgetEntryInitTask : () -> Unit {
        override fun invoke() {
            WidgetManager.registerWidgetListener()
            ColleagueCircleWidget.initialize()
        }
    }
}
