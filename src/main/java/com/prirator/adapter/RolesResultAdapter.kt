/*
 * Shows role search results in CommonRoleItemView rows, giving each row the result's role and the
 * current keyword.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.api.resp.DocRolesResp
import com.prirator.ui.assistant.component.CommonRoleItemView

class RolesResultAdapter(
     roles: List<DocRolesResp.Result>
) : BaseRecyclerAdapter<DocRolesResp.Result, RoleItemViewHolder>(roles) {

    private var roles = roles

    var keyword = ""

    override fun convert(holder: RoleItemViewHolder?, result: DocRolesResp.Result) {
        // keyword is read at bind time, so a new keyword affects only the rows bound after it is
        // set.
        holder?.roleItemView?.setItem(result.role, keyword)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RoleItemViewHolder {
        val itemView = CommonRoleItemView(mContext)
        return RoleItemViewHolder(itemView)
    }
}
