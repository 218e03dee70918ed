/*
 * Binds a mutable list of discussion features to chat detail item views built in code rather than
 * inflated, so the -1 layout id is not used. Each holder casts its item view back to the feature
 * view, and convert passes the feature to it. Implementing DraggableModule lets the library's drag
 * support reorder the list.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.component.DiscussionFeatureInChatDetailItemView

class DiscussionFeaturesInChatDetailAdapter(featureList: MutableList<DiscussionFeature>)
    : BaseQuickAdapter<DiscussionFeature, DiscussionFeaturesInChatDetailAdapter.ChatDetailFeatureHolder>(-1, featureList), DraggableModule {

    var listener: DiscussionFeatureInChatDetailItemView.Listener? = null

    class ChatDetailFeatureHolder(itemView: View) : BaseViewHolder(itemView) {

        val view = itemView as DiscussionFeatureInChatDetailItemView

    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatDetailFeatureHolder {
        val view = DiscussionFeatureInChatDetailItemView(context)
        // The listener is copied when the view is created, so setting listener later only reaches
        // views created afterwards; set it before the list is first laid out.
        view.listener = listener

        return ChatDetailFeatureHolder(view)
    }

    override fun convert(helper: ChatDetailFeatureHolder, item: DiscussionFeature) {
        helper.view.setFeature(item)
    }
}
