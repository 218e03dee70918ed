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

    /** Forgets the workbench, as when the organisation or the language changes. */
    @JvmStatic
    fun clear() {
        currentWorkbench = null
    }
}
