/*
 * Binds OrganizationResult nodes to list rows. onCreateDefViewHolder builds each row as a new
 * DepartmentNodeItemView inside a DepartmentNodeHolder, and convert writes the item's name into
 * that row.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.ViewGroup
import com.velbevan.workplus.module.contact.component.DepartmentNodeItemView
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter

class DepartmentNodeAdapter(nodeList: List<OrganizationResult>) : BaseQuickAdapter<OrganizationResult, DepartmentNodeHolder>(nodeList) {

	override fun convert(holder: DepartmentNodeHolder?, item: OrganizationResult) {
		// If the holder is null, the row is skipped and nothing is written.
		holder?.nodeItemView?.setNodeName(item.name)
	}

	override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DepartmentNodeHolder {
		return DepartmentNodeHolder(DepartmentNodeItemView(mContext))
	}
}
