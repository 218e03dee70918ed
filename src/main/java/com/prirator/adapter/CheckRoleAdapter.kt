/*
 * Binds a list of DocRole items into RoleItemView rows. Each row gets its own role plus the single
 * checkDocRole fixed at construction, so every row is compared against the same role.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.model.DocRole
import com.prirator.ui.assistant.component.RoleItemView

class CheckRoleAdapter(
    roles: List<DocRole> = ArrayList(),
    private val checkDocRole: DocRole
) : BaseRecyclerAdapter<DocRole, RoleItemHolder>(roles) {

    override fun convert(holder: RoleItemHolder?, item: DocRole) {
        holder?.roleItemView?.setRole(item, checkDocRole)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RoleItemHolder {
        val itemView = RoleItemView(mContext)
        return RoleItemHolder(itemView)
    }
}
