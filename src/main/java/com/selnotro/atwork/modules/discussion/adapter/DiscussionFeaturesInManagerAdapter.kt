/*
 * Lists discussion features on the manager screen, with rows that can be dragged through the
 * library's DraggableModule, which reorders the same mutable list passed in. Views are created in
 * code, so the -1 layout id goes unused, and convert only forwards each feature to its row view.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.component.DiscussionFeatureInManagerItemView

class DiscussionFeaturesInManagerAdapter(featureList: MutableList<DiscussionFeature>) : BaseQuickAdapter<DiscussionFeature, DiscussionFeaturesInManagerAdapter.ManagerFeatureHolder>(-1, featureList), DraggableModule {


    class ManagerFeatureHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The cast succeeds because every holder here is built around this view type.
         */
        val view = itemView as DiscussionFeatureInManagerItemView

    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ManagerFeatureHolder {
        val view = DiscussionFeatureInManagerItemView(context)
        return ManagerFeatureHolder(view)
    }

    override fun convert(helper: ManagerFeatureHolder, item: DiscussionFeature) {
        helper.view.setFeature(item)
    }

}
