/*
 * A RelativeLayout that inflates the template item into itself and then fixes the width of the
 * root view to the screen width minus that view's horizontal margins. Both constructors call
 * initLayout, so the width is computed once, when the view is created.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.item_view_discussion_template.view.*

class DiscussionTodoAnalyseItem: RelativeLayout {

    constructor(context: Context):super(context) {
        initLayout()
    }

    constructor(context: Context, set: AttributeSet?):super(context, set) {
        initLayout()
    }

    private fun initLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_view_discussion_template, this)
        val root = clRoot
        // width of the screen minus the root's horizontal margins
        val w = ScreenUtil.getScreenWidth(context) - ((clRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((clRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        ViewUtil.setViewWidth(root, w)
    }
}
