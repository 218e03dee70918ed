/*
 * Wraps a department node row for a recycler list and exposes it as a DepartmentNodeItemView.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.View
import com.velbevan.workplus.module.contact.component.DepartmentNodeItemView
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

class DepartmentNodeHolder(itemView: View) : BaseViewHolder(itemView) {

	/**
	 * The cast throws if the holder gets any other kind of view.
	 */
	val nodeItemView: DepartmentNodeItemView = itemView as DepartmentNodeItemView
	

}
