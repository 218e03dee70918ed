/*
 * Lists the chosen scopes as tags that show only each scope's name. The view holder looks up its
 * views and tints the item's background once, when it is created. Because of that, convert only
 * has to set the text on each bind.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.w6s.AppContextHolder

class WorkbenchScopeSelectedListAdapter(dataList: List<Scope>) : BaseQuickAdapter<Scope, WorkbenchScopeSelectedListAdapter.WorkbenchScopeSelectedListItemViewHolder>(R.layout.component_workbench_item_scope_selected, dataList) {

    override fun convert(helper: WorkbenchScopeSelectedListItemViewHolder, item: Scope) {
        helper.nameView.text = item.name
    }


    class WorkbenchScopeSelectedListItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        private val cancelView: ImageView = itemView.findViewById(R.id.ivCancel)
        private val rootLayout: LinearLayout = itemView.findViewById(R.id.llRoot)

        init {
            (rootLayout.background as? GradientDrawable)?.run {
                // Drawables from one resource share state, so without mutate the recolour would
                // spread to every item that uses it.
                mutate()
                setColor(SkinViewUtils.getSkinColor(R.color.skin_secondary, AppContextHolder.getAppContext()))
                // The fill and the 1dp border use the same skin colour, so no separate border
                // shows.
                setStroke(DensityUtil.dip2px(1f), SkinViewUtils.getSkinColor(R.color.skin_secondary, AppContextHolder.getAppContext()))
            }



        }
    }
}
