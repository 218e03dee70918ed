/*
 * Holds a list row and exposes its view cast to CommonDocTransferItem; a null view or one of
 * another type throws.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.transfer.component.CommonDocTransferItem

class TransferItemViewHolder : BaseViewHolder {
    var transferItemView: CommonDocTransferItem? = null
        private set

    constructor(view: View?) : super(view) {
        transferItemView = view as CommonDocTransferItem
    }
}
