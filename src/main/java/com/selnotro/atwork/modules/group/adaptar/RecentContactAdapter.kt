/*
 * Shows a list of ShowListItem rows, each a ContactListItemView built in code rather than
 * inflated. The base adapter calls onCreateDefViewHolder to build a row and convert to fill it,
 * and the shared normalMode flag decides whether every row is drawn in selection mode.
 */
package com.selnotro.atwork.modules.group.adaptar

import android.view.View
import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.contact.component.ContactListItemView

//最近联系人
class RecentContactAdapter(sessionList: List<ShowListItem>) : BaseQuickAdapter<ShowListItem, RecentContactAdapter.ContactItemViewHolder>(sessionList) {
    /**
     * Rows are put in selected mode when this is false. setNormalMode does not refresh the list,
     * so rows already bound keep their old mode until they are bound again.
     */
    private var normalMode = true
    override fun convert(holder: ContactItemViewHolder?, item: ShowListItem) {
        holder?.contactView?.setSelectedMode(!normalMode)
        holder?.contactView?.bind(item)

    }




    override fun onCreateDefViewHolder(group: ViewGroup, viewType: Int): ContactItemViewHolder {
        val view = ContactListItemView(mContext)

        return ContactItemViewHolder(view)
    }

    class ContactItemViewHolder(view: View): BaseViewHolder(view) {

        val contactView: ContactListItemView?

        init {
            this.contactView = view as ContactListItemView
        }
    }

    fun setNormalMode(normalMode: Boolean) {
        this.normalMode = normalMode
    }

}
