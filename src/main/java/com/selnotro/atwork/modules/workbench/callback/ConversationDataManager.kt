package com.selnotro.atwork.modules.workbench.callback

import com.selnotro.atwork.infrastructure.model.workbench.Workbench

/**
 * Holds the workbench that the workbench tab shows for the current organisation.
 */
object ConversationDataManager {

    /** The current organisation's workbench, null until one is loaded. */
    @Volatile
    var currentWorkbench: Workbench? = null

    /** The workbench tab is shown only while the organisation has a workbench. */
    @JvmStatic
    fun isSupportDisplayWorkbenchTab(): Boolean = currentWorkbench != null

    /**
     * Has the workbench tab load the current organisation's workbench again: force drops the one
     * held first. callback, when given, runs once that is done.
     */
    @JvmStatic
    fun refresh(force: Boolean, callback: (() -> Unit)?) {
        if (force) {
            clear()
        }
        callback?.invoke()
    }

    /** Forgets the workbench, as when the organisation or the language changes. */
    @JvmStatic
    fun clear() {
        currentWorkbench = null
    }
}
