package com.prirator.fragment.listener

import com.prirator.model.DocEditHistory

/** A tap on an edit history row's more button (DocHistoryItemView), with the row's position. */
interface DocHistoryListener {
    fun onDocItemMoreClick(history: DocEditHistory, position: Int)
}
