/*
 * Wraps a row view and casts it to DocHistoryItemView at construction so the adapter can fill it;
 * any other view type throws ClassCastException.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerViewHolder
import com.prirator.ui.protal.component.DocHistoryItemView

class DocHistoryHolder(view: View) : BaseRecyclerViewHolder(view) {
    var historyItemView: DocHistoryItemView?

    init {
        historyItemView = view as DocHistoryItemView
    }
}
