/*
 * Keeps one shared registry of startup tasks and runs them in phases from the Application
 * callbacks. Attach runs AlphaInitTask and then the tasks that block attach. onCreate runs the
 * blocking tasks on the caller's thread, then passes the rest to the shared executor: tasks whose
 * runsOnMainThread() is true run there before the DirectInitTask's execute, and the others after
 * it. onPrivacyAgreed repeats this pattern for consent-bound tasks. Each task that runs is removed
 * by name, so later phases skip it, and every phase sorts by descending priority.
 */
package com.selnotro.atwork.startup.task

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.startup.monitor.trace.StartupMonitor
import com.selnotro.atwork.startup.init.AlphaInitTask
import com.selnotro.atwork.startup.task2.DirectInitTask
import com.selnotro.atwork.startup.task2.PrivacyPolicyInitTask
import common.thread.pool.ExecutorHolder
import kotlin.time.TimeSource

object TaskRunner {

    // Touched from the main thread and from the startup executor.
    private val tasks = java.util.concurrent.CopyOnWriteArrayList<InitTask>()

    /**
     * Returns the live list itself, so callers see later removals.
     */
    fun getTasks() = tasks

    fun addTask(task: InitTask) {
        // When two tasks share a name, the first one registered stays and the new one is dropped
        // without notice.
        val find = tasks.find {
            it.getName() == task.getName()
        }

        if (find == null) {
            tasks.add(task)
        }
    }

    fun removeTask(task: InitTask) {
        tasks.removeAll {
            it.getName() == task.getName()
        }
    }

    @JvmStatic
    fun onApplicationCreate(context: Context) {
        runOnCreate(context)
    }

    @JvmStatic
    fun onAttachBaseContext(context: Context) {
        // Runs before and outside the registry, with no timing, filtering or removal.
        AlphaInitTask().run(context)
        runOnAttachBlocking(context)
    }

    /**
     * 在 Application 的 onCreate 方法立即执行的任务, 调用完后立刻移出任务
     */
    fun runOnCreate(context: Context) {
        val directInitTask = DirectInitTask()
        // The same instance goes to AsyncCreateRunnable, which calls its execute between the two
        // asynchronous groups.
        StartupMonitor.register(directInitTask)

        val startTime = TimeSource.Monotonic.markNow()
        // Disabled blocking tasks are not run and stay registered, so onPrivacyAgreed can pick
        // them up later. For example, priorities 5, 10 and 1 run in the order 10, 5, 1.
        tasks.filter { it.isBlockingOnCreate() && it.isEnabled(context) }
            .sortedWith(CreatePriorityComparator())
            .forEach { task ->
                executeTask(context, task)
            }
        LogUtil.info("[应用启动] 必须堵塞 Application onCreate 的任务执行完毕, 耗时: ${startTime.elapsedNow()}")

        // execute returns at once, so onCreate does not wait for the non-blocking tasks.
        ExecutorHolder.getExecutor().execute(AsyncCreateRunnable(context, directInitTask))
    }

    /**
     * 隐私协议签订后执行的任务
     */
    fun onPrivacyAgreed(context: Context, done: () -> Unit) {
        val privacyTask = PrivacyPolicyInitTask()
        StartupMonitor.register(privacyTask)

        val startTime = TimeSource.Monotonic.markNow()
        tasks
            .filter { it.isBlockingOnCreate() && it.needsPrivacyConsent() && AppSettings.isPrivacyAgreed(context) }
            .sortedWith(ConsentPriorityComparator())
            .forEach { task ->
                executeTask(context, task)
            }

        LogUtil.info("[应用启动] 签订隐私协议后 堵塞的任务执行完毕, 耗时: ${startTime.elapsedNow()}")
        ExecutorHolder.getExecutor().execute(ConsentAsyncRunnable(context, privacyTask))

        // Called after the blocking consent tasks have run but before the asynchronous ones
        // finish.
        done()
    }

    fun runOnAttachBlocking(context: Context) {
        val startTime = TimeSource.Monotonic.markNow()
        tasks.filter { it.isBlockingOnAttach() && it.isEnabled(context) }
            .sortedWith(AttachPriorityComparator())
            .forEach { task ->
                executeTask(context, task)
            }
        LogUtil.info("[应用启动] 必须堵塞 Application attachBaseContext 的任务执行完毕, 耗时: ${startTime.elapsedNow()}")
    }

    private fun executeTask(context: Context, task: InitTask) {
        val startTime = TimeSource.Monotonic.markNow()

        task.run(context)
        // Removal comes after run, so a task that throws stays registered and the exception stops
        // the rest of its phase's loop.
        removeTask(task)

        LogUtil.info("[应用启动] 执行任务完毕 任务名: ${task.getName()} 耗时: ${startTime.elapsedNow()}")
    }

    // 异步执行非阻塞任务
    private class AsyncCreateRunnable(
        private val context: Context,
        private val directTask: DirectInitTask
    ) : Runnable {
        override fun run() {
            val startTime = TimeSource.Monotonic.markNow()

            // The list is read when the executor gets to this runnable, not when it was queued, so
            // it holds whatever non-blocking tasks are still registered at that moment.
            val createTasks = tasks.filter { !it.isBlockingOnCreate() }
                .filter { it.isEnabled(context) }
                .sortedWith(AsyncPriorityComparator())

            createTasks.filter { it.runsOnMainThread() }.forEach {
                executeTask(context, task = it)
            }

            // Runs on the executor thread, after the runsOnMainThread group.
            directTask.execute()

            createTasks.filter { !it.runsOnMainThread() }.forEach {
                executeTask(context, task = it)
            }

            LogUtil.info("[应用启动] 非堵塞 Application onCreate 的任务(挂载线程), 耗时: ${startTime.elapsedNow()}")
        }

        private class AsyncPriorityComparator : Comparator<InitTask> {
            override fun compare(task1: InitTask, task2: InitTask): Int {
                // The arguments are swapped so that higher priority sorts first, for example 3
                // before 1.
                return compareValues(task2.getPriority(), task1.getPriority())
            }
        }
    }

    // 签订隐私协议后, 异步执行任务
    private class ConsentAsyncRunnable(
        private val context: Context,
        private val privacyTask: PrivacyPolicyInitTask
    ) : Runnable {
        override fun run() {
            val startTime = TimeSource.Monotonic.markNow()

            val createTasks = tasks.filter { !it.isBlockingOnCreate() }
                .filter { it.needsPrivacyConsent() && AppSettings.isPrivacyAgreed(context) }
                .sortedWith(ConsentAsyncPriorityComparator())

            createTasks.filter { it.runsOnMainThread() }.forEach {
                executeTask(context, task = it)
            }

            privacyTask.execute()

            createTasks.filter { !it.runsOnMainThread() }.forEach {
                executeTask(context, task = it)
            }

            LogUtil.info("[应用启动] 签订隐私协议后, 非堵塞的任务(挂在线程), 耗时: ${startTime.elapsedNow()}")
        }

        private class ConsentAsyncPriorityComparator : Comparator<InitTask> {
            override fun compare(task1: InitTask, task2: InitTask): Int {
                return compareValues(task2.getPriority(), task1.getPriority())
            }
        }
    }

    /**
     * Equal priorities keep their registration order, because sortedWith is a stable sort.
     */
    private class AttachPriorityComparator : Comparator<InitTask> {
        override fun compare(task1: InitTask, task2: InitTask): Int {
            return compareValues(task2.getPriority(), task1.getPriority())
        }
    }

    private class CreatePriorityComparator : Comparator<InitTask> {
        override fun compare(task1: InitTask, task2: InitTask): Int {
            return compareValues(task2.getPriority(), task1.getPriority())
        }
    }

    private class ConsentPriorityComparator : Comparator<InitTask> {
        override fun compare(task1: InitTask, task2: InitTask): Int {
            return compareValues(task2.getPriority(), task1.getPriority())
        }
    }

}
