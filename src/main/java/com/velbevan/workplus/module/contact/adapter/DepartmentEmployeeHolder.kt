/*
 * Wraps a contact row for a recycler list and exposes it as a ContactListItemView.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.contact.component.ContactListItemView

class DepartmentEmployeeHolder(itemView: View) : BaseViewHolder(itemView) {

	/**
	 * The cast throws if the holder gets any other kind of view.
	 */
	val contactItemView: ContactListItemView = itemView as ContactListItemView
	

}
