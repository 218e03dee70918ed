package com.selnotro.atwork.modules.workbench.component

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/**
 * A workbench card view bound to one card; refresh shows the card again.
 */
interface CardRefreshView<T : WorkbenchCard> {
    var workbenchCard: T

    fun onWorkbenchCardChanged(workbenchCard: T)

    fun refresh(immediate: Boolean) {
        onWorkbenchCardChanged(workbenchCard)
    }
}
