/*
 * Draws one row of the app picker from a layout inflated once; setFeature binds the feature's name
 * and icon through DiscussionFeatureBinder, then picks the tick image by comparing its id with the
 * picked feature's.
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

/** A row of the app picker: the feature's icon and name, ticked when it is the one picked. */
class DiscussionFeatureInSelectAppItemView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_view_discussion_feature_in_select_app, this)
    }

    fun setFeature(feature: DiscussionFeature, selectedFeature: DiscussionFeature?) {
        DiscussionFeatureBinder.bindName(context, findViewById<TextView>(AtworkR.id.tvName), feature)
        DiscussionFeatureBinder.bindIcon(findViewById<ImageView>(AtworkR.id.ivIcon), feature)
        // Each call sets one of the two images, so a reused row does not keep an old tick; the
        // match is by id, not by object, so a separate copy of the picked feature still counts as
        // picked.
        findViewById<ImageView>(AtworkR.id.ivSelect).setImageResource(
            if (feature.id == selectedFeature?.id) R.mipmap.w6s_skin_img_icon_selected else R.mipmap.w6s_skin_img_icon_select_no_circular
        )
    }
}
