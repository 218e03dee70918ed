/*
 * A FrameLayout for a member tag title row. It inflates its layout, pads the root container using
 * the status bar height, and shows the title and sum label of a DiscussionMemberSummary.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItem
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSummary
import com.selnotro.atwork.oct.R

class DiscussionMemberTagItemTitleView : FrameLayout {

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        this.initView()
    }


    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_view_discussion_member_tag_title, this)

        ViewUtil.setStatusBarPadding(findViewById<ConstraintLayout>(AtworkR.id.clRoot), ScreenUtil.getStatusBarHeight(context))
    }


    fun setItemDisplay(itemDisplay: DiscussionMemberItem) {
        (itemDisplay as? DiscussionMemberSummary)?.apply {
            // Inside apply, this is the summary, so the view has to be reached through
            // this@DiscussionMemberTagItemTitleView.
            this@DiscussionMemberTagItemTitleView.findViewById<TextView>(AtworkR.id.tvName).text = this.title
            this@DiscussionMemberTagItemTitleView.findViewById<TextView>(AtworkR.id.tvSum).text = sumLabel
        }
    }

}
