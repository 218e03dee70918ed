package com.selnotro.atwork.modules.workbench.callback

import android.content.Context
import com.selnotro.atwork.app.link.WebViewControlHelper
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData

/**
 * Holds the workbench that the workbench tab shows for the current organisation.
 */
object ConversationDataManager {

    /** The current organisation's workbench, null until one is loaded. */
    @Volatile
    private var currentWorkbench: WorkbenchData? = null

    @JvmStatic
    fun getCurrentWorkbench(): WorkbenchData? = currentWorkbench

    @JvmStatic
    fun setCurrentWorkbench(workbenchData: WorkbenchData?) {
        currentWorkbench = workbenchData
    }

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

    /**
     * A tap on a card's item: a URL opens (through the router first, else in the web view); a
     * system event's value goes to the router alone.
     */
    @JvmStatic
    fun dispatchEvent(context: Context, workbenchCard: WorkbenchCard, eventType: WorkbenchContentEventType, eventValue: String) {
        when (eventType) {
            WorkbenchContentEventType.URL -> WebViewControlHelper.handleControlAction(context, WebViewControlAction.newAction().setUrl(eventValue))
            WorkbenchContentEventType.SYSTEM -> WebViewControlHelper.canHandleUrl(context, eventValue)
        }
    }
}
