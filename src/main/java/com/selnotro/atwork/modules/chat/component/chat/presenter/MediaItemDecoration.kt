/*
 * Gives every RecyclerView item an equal 2 dp inset on each side, so neighbouring items end up 4
 * dp apart.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil

class MediaItemDecoration(private val mediaContentList: ArrayList<ImageContentInfo>) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Recomputed on each call; at density 2 this is 4 px per side.
        val space = DensityUtil.dpToPx(2f)
        outRect.top = space
        outRect.left = space
        outRect.right = space
        outRect.bottom = space
    }

}
