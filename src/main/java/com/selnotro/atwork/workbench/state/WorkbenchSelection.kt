/*
 * Splits a workbench's cards into visible and hidden lists, using per-workbench id lists that
 * AppSettings2 stores. Callers set workbench and items and then call refresh, which clears both
 * lists and refills them in items order. workbench must be assigned before refresh, or the
 * lateinit access throws.
 */
package com.selnotro.atwork.workbench.state

import android.content.Context
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.shared.AppSettings2
import com.w6s.AppContextHolder

class WorkbenchSelection {
    lateinit var workbench: Workbench
    var items: ArrayList<WorkbenchCard> = ArrayList()
    val visibleItems = ArrayList<WorkbenchCard>()
    val hiddenItems = ArrayList<WorkbenchCard>()

    // Unlimited items are always shown; otherwise an explicit user choice wins over the item's default.
    private fun isItemVisible(item: WorkbenchCard, visibleItemIds: List<String?>?, hiddenItemIds: List<String?>?): Boolean =
        when {
            !item.isLimited -> true
            // Ids are matched in their toString form, and this check comes first, so an id found
            // in both stored lists counts as visible.
            visibleItemIds?.contains(item.id.toString()) ?: false -> true
            hiddenItemIds?.contains(item.id.toString()) ?: false -> false
            else -> item.isDefaultVisible
        }

    fun refresh() {
        val context: Context = AppContextHolder.getContext()
        // Both id lists are read again on every refresh, keyed by workbench id and domain id, and
        // a null list matches nothing.
        val hiddenItemIds =AppSettings2.getInstance()
            .getHiddenItemIds(context, workbench.id, workbench.domainId)
        val visibleItemIds =AppSettings2.getInstance()
            .getVisibleItemIds(context, workbench.id, workbench.domainId)
        visibleItems.clear()
        hiddenItems.clear()
        items.forEach { item ->
            if (isItemVisible(item, visibleItemIds, hiddenItemIds))
                visibleItems.add(item)
            else
                hiddenItems.add(item)
        }
    }
}
