/*
 * Binds DocTransfer items into CommonDocTransferItem rows. Every row view is created with the same
 * DocTransferActionListener, and binding only hands the row its item, so per-item actions are
 * reported through that one listener.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.fragment.listener.DocTransferActionListener
import com.prirator.model.DocTransfer
import com.prirator.ui.transfer.component.CommonDocTransferItem

class DocTransferAdapter(
    docList: List<DocTransfer> = ArrayList(),
    private val listener: DocTransferActionListener
) : BaseRecyclerAdapter<DocTransfer, TransferItemViewHolder>(docList) {

    override fun convert(holder: TransferItemViewHolder?, item: DocTransfer) {
        holder?.transferItemView?.setTransferData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TransferItemViewHolder {
        val itemView = CommonDocTransferItem(mContext, listener)
        return TransferItemViewHolder(itemView)
    }
}
