package com.velbevan.workplus.ui.component.recyclerview

import androidx.recyclerview.widget.RecyclerView

/** An adapter whose items can be dragged to new places: the drag helper asks it and tells it. */
interface ItemTouchHelperAdapter<VH : RecyclerView.ViewHolder> {

    /** The item moved from one position to another while dragged. */
    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDragStarted(position: Int)

    /** The drag ended: from where to where, and whether the item moved. */
    fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean)

    /** Where the item at position may go. */
    fun getDragRange(holder: VH, position: Int): ItemRange

    fun canSwap(fromPosition: Int, toPosition: Int): Boolean

    fun canDrop(holder: VH, fromPosition: Int, fromNewPosition: Int, to: Int): Boolean
}
