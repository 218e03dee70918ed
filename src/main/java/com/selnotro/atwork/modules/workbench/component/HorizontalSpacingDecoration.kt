/*
 * Adds a fixed 10dp gap to the right of every RecyclerView item, the last one included, and no gap
 * on the other sides.
 */
package com.selnotro.atwork.modules.workbench.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.dp2px

class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 右侧添加 10dp 间距
        outRect.right = 10f.dp2px()
    }
}
