/*
 * Lists organizations by their localized name and marks as selected the row whose identifier
 * equals currentOrg's identifier.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.ui.protal.component.OrgListItem

class OrgListAdapter(docList: List<Organization>) :
    BaseRecyclerAdapter<Organization, OrgListViewHolder>(docList) {

    // 已选择的Org
    var currentOrg: Organization? = null

    override fun convert(holder: OrgListViewHolder?, item: Organization) {
        // Selection is decided at bind time, so after currentOrg changes the rows must be rebound
        // before the mark moves.
        holder?.orgListItem?.setData(item.getNameI18n(mContext), currentOrg?.identifier == item.identifier)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): OrgListViewHolder {
        val itemView = OrgListItem(mContext)
        return OrgListViewHolder(itemView)
    }
}
