package com.selnotro.atwork.init.task

import com.selnotro.atwork.startup.monitor.trace.StartupMonitor

/**
 * A startup phase that StartupMonitor tracks: TaskRunner registers it, then executes it once the
 * phase's work has run.
 */
interface StartupTask {
    var completed: Boolean

    val enabled: Boolean

    fun getId(): String

    fun getName(): String

    /**
     * Marks the phase done and tells StartupMonitor's listeners. A disabled or completed task does
     * nothing.
     */
    fun execute() {
        if (!enabled || completed) {
            return
        }
        completed = true
        StartupMonitor.onTaskCompleted(this)
    }
}
