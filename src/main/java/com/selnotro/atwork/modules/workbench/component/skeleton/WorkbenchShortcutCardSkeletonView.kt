/*
 * Placeholder for shortcut cards that adds a RecyclerView of skeleton cells on top of the base
 * state switching. The base constructor inflates the layout, then each constructor here creates
 * the adapter. configure later sets the grid columns and card type that decide how the cells are
 * drawn.
 */
package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.modules.workbench.adapter.skeleton.SkeletonCardAdapter

class WorkbenchShortcutCardSkeletonView : WorkbenchBasicSkeletonView {

    /**
     * Assigned in both constructor bodies, which run after the base constructor has inflated the
     * RecyclerView.
     */
    private lateinit var adapter: SkeletonCardAdapter

    constructor(context: Context) : super(context) {
        setupAdapter()
    }

    /**
     * Depends on rvShortcutSkeleton already being inflated, because it calls findViewById without
     * a null check.
     */
    private fun setupAdapter() {
        adapter = SkeletonCardAdapter()
        findViewById<RecyclerView>(R.id.rvShortcutSkeleton).adapter = adapter
    }

    override fun getRefreshView(): View? {
        return findViewById<View>(R.id.tvCardRefresh)
    }

    override fun getSkeletonView(): View? {
        return findViewById<FrameLayout>(R.id.flSkeleton)
    }

    override fun getNoDataView(): View? {
        return findViewById<TextView?>(R.id.tvNoData)
    }

    override fun inflateLayout() {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_workbench_shortcut_card_skeleton, this)
    }

    /**
     * SHORTCUT_0 uses originSpanCount columns and any other type uses 4, while the adapter always
     * receives originSpanCount. For example, another type with 5 gives a 4-column grid and an
     * adapter spanCount of 5. GridLayoutManager rejects a span count below 1, so SHORTCUT_0 needs
     * at least 1.
     */
    fun configure(type: WorkbenchCardType, originSpanCount: Int) {
        val spanCount = originSpanCount
        val layoutManager = if (WorkbenchCardType.SHORTCUT_0 == type) {
            GridLayoutManager(context, spanCount)
        } else {
            GridLayoutManager(context, 4)
        }
        findViewById<RecyclerView>(R.id.rvShortcutSkeleton).layoutManager = layoutManager
        adapter.spanCount = spanCount
        adapter.cardType = type
        // Rebinds every cell so the new span count and card type take effect.
        adapter.notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupAdapter()
    }

}
