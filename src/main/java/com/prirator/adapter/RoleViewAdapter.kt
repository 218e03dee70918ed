/*
 * Binds DocRoleNode entries into RoleViewItemView rows. Each row is built with the adapter's mode
 * and listener, then filled with one node plus the shared docRoles list and the multiSelect flag.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.api.resp.RoleViewsResp
import com.prirator.fragment.listener.DocRoleActionListener
import com.prirator.model.RoleId
import com.prirator.ui.assistant.component.RoleViewItemView

class RoleViewAdapter(private val docRoles: List<RoleId>, nodes: List<RoleViewsResp.DocRoleNode>, private val multiSelect: Boolean, mode: Int, listener: DocRoleActionListener) : BaseRecyclerAdapter<RoleViewsResp.DocRoleNode, RoleViewItemHolder>(nodes) {
    private var mode = 0
    private var listener: DocRoleActionListener

    init {
        this.mode = mode
        this.listener = listener
    }

    protected override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): RoleViewItemHolder {
        // Every row gets the same mode and listener, passed once when its view is created.
        return RoleViewItemHolder(RoleViewItemView(mContext, mode, listener))
    }

    protected override fun convert(holder: RoleViewItemHolder?, item: RoleViewsResp.DocRoleNode) {
        // A null holder or item view skips binding.
        holder?.roleViewItemView?.setData(docRoles, item, multiSelect)
    }
}
