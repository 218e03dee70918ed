/*
 * Placeholder for the list-1 card that inflates its own layout and finds the skeleton, refresh and
 * no-data views by id each time they are asked for. The base class shows and hides them, and
 * treats any id the layout lacks as a null view to skip.
 */
package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 * Skeleton for the list-1 card. The layout comes from the oct R package, while view ids come from
 * com.selnotro.atwork.R.
 */
class WorkbenchList1CardSkeletonView : WorkbenchBasicSkeletonView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getRefreshView(): View? {
        return findViewById<View>(R.id.tvCardRefresh)
    }

    override fun getSkeletonView(): View? {
        return findViewById<RelativeLayout>(R.id.rlSkeleton)
    }

    override fun getNoDataView(): View? {
        return findViewById<TextView?>(R.id.tvNoData)
    }

    override fun inflateLayout() {
        // With this as root, the layout's children become direct children of this view during base
        // construction.
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_workbench_list_card_1_skeleton, this)
    }

}
