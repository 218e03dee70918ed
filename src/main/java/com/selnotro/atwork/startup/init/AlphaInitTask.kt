/*
 * Hands six startup tasks to TaskRunner, in a fixed order, and does nothing else itself. It
 * reports that it blocks both attach and create, runs on the main thread, has the highest possible
 * priority and does not need privacy consent.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.startup.task.TaskRunner

/**
 * 启动入口任务, 负责注册其余启动任务
 */
class AlphaInitTask : InitTask {

    private var finished: Boolean = false

    override fun getName(): String {
        return "AlphaInitTask"
    }

    override fun run(context: Context) {

        // The order of these six calls is the order in which TaskRunner receives the tasks.
        TaskRunner.addTask(DeviceInfoTask())
        TaskRunner.addTask(UmengStatsTask())
        TaskRunner.addTask(DefaultStartupTask())
        TaskRunner.addTask(DefaultNeedCheckPrivacyPolicyTask())
        TaskRunner.addTask(CrashReportTask())
        TaskRunner.addTask(ZoomInitTask())

    }

    override fun isBlockingOnCreate(): Boolean {
        return true
    }

    override fun needsPrivacyConsent(): Boolean {
        // finished starts false and is never reassigned, so this always returns false.
        return finished
    }

    override fun isBlockingOnAttach(): Boolean {
        return true
    }

    override fun runsOnMainThread(): Boolean {
        return true
    }

    override fun getPriority(): Int {
        // Int.MAX_VALUE, so no other task can report a greater priority value.
        return Int.MAX_VALUE
    }
}
