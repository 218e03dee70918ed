/*
 * Starts crash reporting during app startup, using a config built from the crash directory that
 * AtWorkDirUtils reports. The task runs on the main thread, blocks create but not attach, and does
 * not wait for privacy consent.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import com.velbevan.workplus.crash.CrashReporter
import com.velbevan.workplus.crash.config.CrashConfig
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils

class CrashReportTask : InitTask {
    //设置为 true 时实现阻塞 初始化 方法，false 为不阻塞线程
    override fun isBlockingOnCreate(): Boolean = true

    // 任务名
    override fun getName(): String = "[crash] crash 组件"

    override fun getPriority(): Int = 0

    // 是否在主线程执行
    override fun runsOnMainThread(): Boolean = true

    // 设置为 true 时实现阻塞线程 attachBaseContext，false 为不阻塞线程
    override fun isBlockingOnAttach(): Boolean = false

    override fun needsPrivacyConsent(): Boolean = false

    // 任务中调用的方法
    override fun run(context: Context) {
        // The directory comes from the AtWorkDirUtils singleton, which DefaultStartupTask sets up
        // through init(context).
        val crashDir = AtWorkDirUtils.getInstance().crashDir
        val config = CrashConfig(crashDir)

        CrashReporter.start(context, config)
    }
}
