/*
 * Shows features to pick an app from, passing each row both its feature and the currently selected
 * one so the row can mark itself. Views are built in code, and no drag support is enabled here,
 * unlike the other feature adapters.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.component.DiscussionFeatureInSelectAppItemView

class DiscussionFeaturesInSelectAppAdapter(featureList: MutableList<DiscussionFeature>)
    : BaseQuickAdapter<DiscussionFeature, DiscussionFeaturesInSelectAppAdapter.SelectAppFeatureHolder>(-1, featureList) {

    class SelectAppFeatureHolder(itemView: View) : BaseViewHolder(itemView) {
        val view = itemView as DiscussionFeatureInSelectAppItemView

    }

    /**
     * Read only during binding; after changing it, rows already on screen keep their old state
     * until the adapter is told to rebind them. Null is passed to every row as it is.
     */
    var selectedFeature: DiscussionFeature? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): SelectAppFeatureHolder {
        val view = DiscussionFeatureInSelectAppItemView(context)

        return SelectAppFeatureHolder(view)
    }

    override fun convert(helper: SelectAppFeatureHolder, item: DiscussionFeature) {
        helper.view.setFeature(item, selectedFeature)
    }



}
