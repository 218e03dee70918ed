package com.prirator.fragment.listener

import com.prirator.api.resp.RoleViewsResp

/** The taps on a member's role row (RoleViewItemView): pick the member's role again, or remove the member. */
interface DocRoleActionListener {
    fun onSelectRoleRequest(node: RoleViewsResp.DocRoleNode)

    fun onDelete(node: RoleViewsResp.DocRoleNode)
}
