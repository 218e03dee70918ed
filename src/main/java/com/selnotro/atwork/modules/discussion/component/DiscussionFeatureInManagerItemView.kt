/*
 * A FrameLayout that inflates a discussion feature entry layout when it is built and pads its root
 * container using the status bar height. setFeature then shows a DiscussionFeature's name and icon
 * through DiscussionFeatureBinder. Both constructors run initView, so the child views exist before
 * setFeature looks them up by id on each call.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.oct.R

class DiscussionFeatureInManagerItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        this.initView()
    }


    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_view_discussion_feature_entry_in_manager, this)

        // The status bar height is read once, at construction, and passed with the root container
        // to ViewUtil.setStatusBarPadding.
        ViewUtil.setStatusBarPadding(findViewById<ConstraintLayout>(AtworkR.id.clRoot), ScreenUtil.getStatusBarHeight(context))
    }


    fun setFeature(discussionFeature: DiscussionFeature) {
        // Inside context.run, this is the Context given to bindName, so the views must be found
        // through the qualified this@DiscussionFeatureInManagerItemView.
        context.run {
            //文本
            DiscussionFeatureBinder.bindName(this, this@DiscussionFeatureInManagerItemView.findViewById<TextView>(AtworkR.id.tvName), discussionFeature)


            //图标
            DiscussionFeatureBinder.bindIcon(this@DiscussionFeatureInManagerItemView.findViewById<ImageView>(AtworkR.id.ivIcon), discussionFeature)
        }
    }

}
