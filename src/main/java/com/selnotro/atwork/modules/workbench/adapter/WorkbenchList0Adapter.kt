/*
 * Adapts a list of WorkbenchListContent into rows for BaseQuickAdapter: each holder wraps a
 * WorkbenchListCard0ItemView built in code, and convert binds the item to it.
 */
package com.selnotro.atwork.modules.workbench.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0ItemView

/** The rows of a list-0 card, one WorkbenchListCard0ItemView an item. */
class WorkbenchList0Adapter(itemList: List<WorkbenchListContent>) :
    BaseQuickAdapter<WorkbenchListContent, BaseViewHolder>(itemList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = WorkbenchListCard0ItemView(parent.context)
        // Built without inflation, the view has no layout params, so these make each row fill the
        // width and take its own height.
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseViewHolder(itemView)
    }

    /**
     * The cast holds for holders made by onCreateDefViewHolder.
     */
    override fun convert(helper: BaseViewHolder, item: WorkbenchListContent) {
        (helper.itemView as WorkbenchListCard0ItemView).bindItem(item)
    }
}
