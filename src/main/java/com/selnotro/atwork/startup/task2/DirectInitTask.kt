/*
 * Startup task that is always enabled and starts out not completed. Its id and name are both
 * "runApplicationInitTasksDirectly".
 */
package com.selnotro.atwork.startup.task2

import com.selnotro.atwork.init.task.StartupTask

class DirectInitTask : StartupTask {
    override var completed: Boolean = false

    override val enabled = true

    private val taskId = "runApplicationInitTasksDirectly"
    override fun getId() = taskId

    private val taskName = "runApplicationInitTasksDirectly"
    override fun getName() = taskName

    companion object {

    }
}
