package com.velbevan.workplus.ui.component.recyclerview

/** The adapter positions from start to end, both included, that an item may be dragged within. */
data class ItemRange(val start: Int, val end: Int) {

    fun contains(position: Int): Boolean = position in start..end
}
