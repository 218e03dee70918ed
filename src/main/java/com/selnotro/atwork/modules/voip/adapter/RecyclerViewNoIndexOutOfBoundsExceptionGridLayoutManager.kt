package com.selnotro.atwork.modules.voip.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose layout outlives a member list that changed under it between a change and its
 * notice: the RecyclerView's IndexOutOfBoundsException is dropped, and the next layout shows the list.
 */
class RecyclerViewNoIndexOutOfBoundsExceptionGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
