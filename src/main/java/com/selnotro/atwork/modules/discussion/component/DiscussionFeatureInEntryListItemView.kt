/*
 * Shows one feature as a row of a group's entry list; the layout is inflated once when the view is
 * made, and each setFeature call fills its name and icon through the shared
 * DiscussionFeatureBinder.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.oct.R

/** A row of a group's entry list: the feature's icon and name, and its open button (tvRoute). */
class DiscussionFeatureInEntryListItemView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_view_discussion_feature_in_entry_list, this)
    }

    /**
     * Can be called again on the same view, for example when a list reuses it; each call rebinds
     * both the text and the icon.
     */
    fun setFeature(feature: DiscussionFeature) {
        DiscussionFeatureBinder.bindName(context, findViewById<TextView>(AtworkR.id.tvName), feature)
        DiscussionFeatureBinder.bindIcon(findViewById<ImageView>(AtworkR.id.ivIcon), feature)
    }
}
