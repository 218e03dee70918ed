/*
 * Gives each RecyclerView item a 4.6dp gap, converted to pixels, on its right and bottom.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.DensityUtil

class ScopeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = DensityUtil.dip2px(4.6f)
        // Bottom reuses the right value, so both gaps match.
        outRect.bottom = outRect.right
    }
}
