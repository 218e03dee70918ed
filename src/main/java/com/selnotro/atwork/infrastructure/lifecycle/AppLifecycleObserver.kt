/*
 * Turns activity lifecycle callbacks into app-level hooks for subclasses: a started-activity count
 * fires the enter and leave hooks at once, while a resumed-activity count fires the visible and
 * invisible hooks only after getDelayMillis. Each visibility change schedules one check on a
 * single-thread scheduler and cancels any check still pending. When the check runs, it re-reads
 * appVisible and resumedCount, then flips appVisible and calls the hook through
 * BasicApplication.runOnMainThread.
 */
package com.selnotro.atwork.infrastructure.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.base.BasicApplication
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

open class AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    private var startedCount: Int = 0
    private var resumedCount  = 0
    /**
     * The only check waiting out its delay; both schedule methods cancel it before replacing it.
     */
    private var pendingTask: ScheduledFuture<*>? = null
    private var appEntered = false
    /**
     * Last visibility reported to a hook; the delayed checks return early when it already matches,
     * so a hook is not repeated.
     */
    private var appVisible = false

    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private fun cancelPendingTask(){
        pendingTask?.cancel(true)
        pendingTask = null
    }

    private fun scheduleInvisibleCheck() {
        cancelPendingTask()
        pendingTask = scheduler.schedule(Runnable {
            if (!appVisible) {
                return@Runnable
            }
            if (resumedCount <= 0) {
                BasicApplication.runOnMainThread {
                    LogUtil.i("[lifecycle]", "[lifecycle] trigger onInvisibleApp()")
                    appVisible = false
                    onInvisibleApp2()
                }
            }
        }, getDelayMillis(), TimeUnit.MILLISECONDS)
    }

    /**
     * Example: activity A pauses (resumedCount goes from 1 to 0) and B resumes 300 ms later.
     * Resuming B cancels the invisible check and schedules this one, which finds appVisible still
     * true and returns, so neither visibility hook runs.
     */
    private fun scheduleVisibleCheck() {
        cancelPendingTask()
        pendingTask = scheduler.schedule(Runnable {
            if (appVisible) {
                return@Runnable
            }
            if (1 <= resumedCount) {
                BasicApplication.runOnMainThread {
                    LogUtil.i("[lifecycle]", "[lifecycle] trigger onVisibleApp()")
                    appVisible = true
                    onVisibleApp2()
                }
            }
        }, getDelayMillis(), TimeUnit.MILLISECONDS)
    }


    override fun onActivityPaused(activity: Activity) {
        // Post-decrement keeps the old value in count, so only a drop from 1 to 0 schedules the
        // invisible check.
        val count = resumedCount--
        LogUtil.i("[lifecycle]", "[lifecycle] onActivityPaused $activity  ~~~~~~~~~~~ count : $resumedCount")
        if (1 == count) {
            if (resumedCount <= 0) {
                scheduleInvisibleCheck()
            }
        }

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.i("[lifecycle]", "[lifecycle] onActivityCreated $activity ")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.i("[lifecycle]", "[lifecycle] onActivityDestroyed $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityResumed(activity: Activity) {
        val count = resumedCount++
        LogUtil.i("[lifecycle]", "[lifecycle] onActivityResumed $activity  ~~~~~~~~~~~   count : $resumedCount")
        if (0 == count) {
            if (1 <= resumedCount) {
                scheduleVisibleCheck()
            }
        }

    }

    override fun onActivityStarted(activity: Activity) {
        val count = startedCount++

        LogUtil.i("[lifecycle]", "[lifecycle] onActivityStarted $activity   ~~~~~~~~~~~   count : $startedCount")

        // Once entered, further starts only raise the count; onEnterApp2 runs again only after
        // onActivityStopped has cleared appEntered.
        if (appEntered) {
            return
        }

        if (0 == count) {
            if (1 <= startedCount) {
                LogUtil.i("[lifecycle]", "[lifecycle] trigger onEnterApp()")
                appEntered = true
                onEnterApp2()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val count = startedCount--

        LogUtil.i("[lifecycle]", "[lifecycle] onActivityStopped $activity   ~~~~~~~~~~~ count : $startedCount")

        if (!appEntered) {
            return
        }

        if (1 == count) {
            if (startedCount <= 0) {
                appEntered = false
                LogUtil.i("[lifecycle]", "[lifecycle] trigger onLeaveApp()")
                onLeaveApp2()
            }
        }
    }

    /**
     * 可见性检测的延迟毫秒数
     */
    open fun getDelayMillis(): Long {
        return 1500
    }

    /**
     * 进入应用
     */
    open fun onEnterApp2() {
        // The base version throws NullPointerException and is reached from the first
        // onActivityStarted, so subclasses override it, and onLeaveApp2 likewise.
        throw NullPointerException()
    }

    /**
     * 离开应用
     */
    open fun onLeaveApp2() {
        throw NullPointerException()
    }

    /**
     * 应用变为可见
     */
    open fun onVisibleApp2() {

    }

    /**
     * 应用变为不可见
     */
    open fun onInvisibleApp2(){

    }
}
