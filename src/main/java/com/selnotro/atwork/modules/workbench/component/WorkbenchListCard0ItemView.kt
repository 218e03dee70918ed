/*
 * A single workbench list row. It inflates its layout into itself and fills it from a
 * WorkbenchListContent. The title is always shown. The source and the time each appear only when
 * their text is not empty.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.component_workbench_item_list_0.*

class WorkbenchListCard0ItemView: RelativeLayout {

    // Both constructors inflate the layout right away, so the synthetic views are present before
    // bindItem runs.
    constructor(context: Context?): super(context) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_list_0, this)
    }

    fun bindItem(workbenchListItem: WorkbenchListContent) {
        // The title is set as it comes, with no empty check, so an empty title leaves a blank line
        // rather than hiding the view.
        tvTitle.text = workbenchListItem.title

        tvSource.text = workbenchListItem.source
        // The source text is assigned even when it is empty, and its visibility follows whether
        // that text is empty.
        ViewUtil.setVisible(tvSource, !StringUtils.isEmpty(workbenchListItem.source))

        // Both branches set the visibility, so if this view is bound again, an entry with a time
        // shows tvTime even after an earlier entry hid it.
        if (StringUtils.isEmpty(workbenchListItem.time)) {
            tvTime.visibility = View.GONE
        } else {
            tvTime.text = workbenchListItem.time
            tvTime.visibility = View.VISIBLE
        }

    }

}
