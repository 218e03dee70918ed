/*
 * Binds DocEditHistory entries into DocHistoryItemView rows. Each row is created with the shared
 * listener and filled with its entry and the holder's realPosition.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.fragment.listener.DocHistoryListener
import com.prirator.model.DocEditHistory
import com.prirator.ui.protal.component.DocHistoryItemView

class DocHistoryAdapter(
    docList: List<DocEditHistory> = ArrayList(),
    private var listener: DocHistoryListener
) : BaseRecyclerAdapter<DocEditHistory, DocHistoryHolder>(docList) {

    private var historyList = docList

    private val selectedIds = ArrayList<String>()

    /**
     * 列表可显示的item条数
     */
    private var itemLimit: Int = -1

    override fun convert(holder: DocHistoryHolder?, item: DocEditHistory) {
        holder?.historyItemView?.setHistoryData(item, holder.realPosition)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DocHistoryHolder {
        val itemView = DocHistoryItemView(mContext, listener)
        return DocHistoryHolder(itemView)
    }

    /**
     * Caps the visible count at itemLimit when it is not -1. With 10 items a limit of 3 gives 3,
     * with 2 items it gives 2, and -1 returns the full count.
     */
    override fun getItemCount(): Int {
        return if (itemLimit != -1) {
            if (itemLimit <= super.getItemCount()) itemLimit else super.getItemCount()
        } else super.getItemCount()
    }
}
