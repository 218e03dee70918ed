package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.favorite.list.TagAdapter

/**
 * Stand-in for the TagFlowLayout of the hongyang flow layout library, which no registry serves: shows
 * one view per item of its adapter, in rows. A tap on a tag toggles it in the selected positions, tells
 * the select listener the positions now selected, then the tag click listener.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    fun interface OnSelectListener {
        fun onSelected(selectPosSet: Set<Int>)
    }

    private val selectedPositions = LinkedHashSet<Int>()
    private var onTagClickListener: OnTagClickListener? = null
    private var onSelectListener: OnSelectListener? = null

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            selectedPositions.clear()
            value?.onDataChanged = { showTags() }
            showTags()
        }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    private fun showTags() {
        removeAllViews()
        val tags = adapter ?: return
        for (position in 0 until tags.count) {
            val tagView = tags.viewAt(this, position)
            tagView.isSelected = position in selectedPositions
            tagView.setOnClickListener {
                if (!selectedPositions.remove(position)) selectedPositions.add(position)
                it.isSelected = position in selectedPositions
                onSelectListener?.onSelected(LinkedHashSet(selectedPositions))
                onTagClickListener?.onTagClick(it, position, this)
            }
            addView(tagView)
        }
    }
}
