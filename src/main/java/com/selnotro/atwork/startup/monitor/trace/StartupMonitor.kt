package com.selnotro.atwork.startup.monitor.trace

import com.selnotro.atwork.init.task.StartupTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the startup phases that TaskRunner registers and tells its listeners when each completes.
 */
object StartupMonitor {

    interface Listener {
        fun onTaskCompleted(task: StartupTask)
    }

    private val tasks = CopyOnWriteArrayList<StartupTask>()

    private val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * A task registered again under the same id replaces the earlier one.
     */
    @JvmStatic
    fun register(task: StartupTask) {
        tasks.removeAll { it.getId() == task.getId() }
        tasks.add(task)
    }

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun isCompleted(taskId: String): Boolean {
        return tasks.any { it.getId() == taskId && it.completed }
    }

    fun onTaskCompleted(task: StartupTask) {
        listeners.forEach { it.onTaskCompleted(task) }
    }
}
