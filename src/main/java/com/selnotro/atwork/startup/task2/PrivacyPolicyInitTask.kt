/*
 * Startup task that is always enabled and starts out not completed. Its id and name are both
 * "runApplicationInitTasksSignedPrivacyPolicy".
 */
package com.selnotro.atwork.startup.task2

import com.selnotro.atwork.init.task.StartupTask

class PrivacyPolicyInitTask : StartupTask {
    override var completed: Boolean = false

    override val enabled = true

    private val taskId = "runApplicationInitTasksSignedPrivacyPolicy"
    override fun getId() = taskId

    private val taskName = "runApplicationInitTasksSignedPrivacyPolicy"
    override fun getName() = taskName

    companion object {

    }
}
