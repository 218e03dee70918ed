/*
 * Pre-initializes Umeng analytics at startup with the app key and channel from AtworkConfig. It
 * runs on the main thread, blocks create, and does not wait for privacy consent.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import com.velbevan.workplus.umeng.UmengAnalytics
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil

class UmengStatsTask : InitTask {
    //设置为 true 时实现阻塞 初始化 方法，false 为不阻塞线程
    override fun isBlockingOnCreate(): Boolean = true

    // 任务名
    override fun getName(): String = "友盟统计 preinit"

    override fun getPriority(): Int = 0

    // 是否在主线程执行
    override fun runsOnMainThread(): Boolean = true

    // 设置为 true 时实现阻塞线程 attachBaseContext，false 为不阻塞线程
    override fun isBlockingOnAttach(): Boolean = false

    override fun needsPrivacyConsent(): Boolean = false

    // 任务中调用的方法
    override fun run(context: Context) {
        LogUtil.d("[应用启动] Test init")

        // Only preInit is called here, with the key and channel read from AtworkConfig at run
        // time.
        UmengAnalytics.getInstance().preInit(context, AtworkConfig.umengAppKey, AtworkConfig.umengChannel)
    }
}
