/*
 * Renders the entries of the discussion manager menu as common item views, one row per
 * DiscussionManagerModule value in the list. convert picks a localized title by value, and the
 * list order decides the row order.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.discussion.model.DiscussionManagerModule
import com.selnotro.atwork.oct.R

class DiscussionManagerModulesAdapter(dataList: MutableList<DiscussionManagerModule>)
    : BaseQuickAdapter<DiscussionManagerModule, DiscussionManagerModulesAdapter.ManagerModuleHolder>(-1, dataList) {

    class ManagerModuleHolder(itemView: View) : BaseViewHolder(itemView) {
        val view = itemView as CommonItemView
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ManagerModuleHolder {
        val view = CommonItemView(context)
        return ManagerModuleHolder(view)
    }

    /**
     * TAG shows the member tag manager title and ENTRY the app manager title; any other value
     * binds nothing, so a recycled view keeps the title it showed before.
     */
    override fun convert(holder: ManagerModuleHolder, item: DiscussionManagerModule) {
        when(item) {
            DiscussionManagerModule.TAG -> {
                holder.view.setCommonName(context.getString(R.string.discussion_member_tag_manager))
            }

            DiscussionManagerModule.ENTRY -> {
                holder.view.setCommonName(context.getString(R.string.discussion_app_manager))
            }

            else -> {}
        }
    }


}
