/*
 * Binds DocShower items into CommonDocItemView rows built with the shared listener and
 * docItemParams. Each row is told whether select mode is on and whether its id is in selectedIds.
 */
package com.prirator.adapter

import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.api.request.DocItemParams
import com.prirator.fragment.listener.DocItemListener
import com.prirator.model.DocShower
import com.prirator.ui.protal.component.CommonDocItemView
import android.view.ViewGroup

class DocListAdapter(
    docList: List<DocShower>? = ArrayList(),
    private var listener: DocItemListener,
    private val docItemParams: DocItemParams
) : BaseRecyclerAdapter<DocShower, DocItemViewHolder>(docList) {

    private var docList = docList

    // 当前是否是选择模式
    var selectMode = false

    // 已选择的id列表
    val selectedIds = ArrayList<String>()

    /**
     * 列表可显示的item条数
     */
    var itemLimit: Int = -1

    /**
     * 重写convert函数，实现item的填充
     */
    override fun convert(holder: DocItemViewHolder?, item: DocShower) {
        // Selection state is computed at each bind, so changes to selectMode or selectedIds show
        // only when rows are rebound.
        holder?.docItemView?.setDocData(item, selectMode, selectedIds.contains(item.id))
    }

    /**
     * 重写onCreateDefViewHolder，创建新的VH
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DocItemViewHolder {
        val itemView = CommonDocItemView(mContext, listener, docItemParams)
        return DocItemViewHolder(
            itemView
        )
    }


    /**
     * A value of -1 shows every item; otherwise the count is the smaller of itemLimit and the data
     * size, so a limit of 5 with 3 items gives 3.
     */
    override fun getItemCount(): Int {
        return if (itemLimit != -1) {
            if (itemLimit <= super.getItemCount()) itemLimit else super.getItemCount()
        } else super.getItemCount()
    }
}
