package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.oct.R

/** A quick entry in a group chat's feature bar: the feature's icon and name; a tap hands it to the listener. */
class DiscussionFeatureInChatDetailItemView(context: Context) : FrameLayout(context) {

    /** Hears a tap on an entry. */
    fun interface Listener {
        fun onFeatureClick(feature: DiscussionFeature)
    }

    var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_view_discussion_feature_in_chat_detail, this)
    }

    fun setFeature(feature: DiscussionFeature) {
        DiscussionFeatureBinder.bindName(context, findViewById<TextView>(R.id.tvName), feature)
        DiscussionFeatureBinder.bindIcon(findViewById<ImageView>(R.id.ivIcon), feature)
        setOnClickListener { listener?.onFeatureClick(feature) }
    }
}
