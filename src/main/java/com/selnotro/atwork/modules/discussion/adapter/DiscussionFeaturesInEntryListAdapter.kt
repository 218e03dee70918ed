/*
 * Shows discussion features in the entry list, one code-built feature view per row, with no click
 * listener attached here. onCreateDefViewHolder makes the view, the holder casts it back, and
 * convert hands each feature to it. DraggableModule opts the adapter into the library's drag
 * support over the passed list.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.component.DiscussionFeatureInEntryListItemView

class DiscussionFeaturesInEntryListAdapter(featureList: MutableList<DiscussionFeature>)
    : BaseQuickAdapter<DiscussionFeature, DiscussionFeaturesInEntryListAdapter.EntryListFeatureHolder>(-1, featureList), DraggableModule {

    class EntryListFeatureHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The cast holds because onCreateDefViewHolder only ever passes this view type.
         */
        val view = itemView as DiscussionFeatureInEntryListItemView

    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): EntryListFeatureHolder {
        val view = DiscussionFeatureInEntryListItemView(context)

        return EntryListFeatureHolder(view)
    }

    override fun convert(helper: EntryListFeatureHolder, item: DiscussionFeature) {
        helper.view.setFeature(item)
    }


}
