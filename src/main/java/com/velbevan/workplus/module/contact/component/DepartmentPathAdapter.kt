/*
 * Turns an array of DepartmentPath entries into views for an AdapterView. It reuses a recycled
 * DepartmentPathItemView when one is given and marks the final entry as last so that it is drawn
 * differently.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath

class DepartmentPathAdapter(context: Context, departmentPathList: Array<DepartmentPath>) : ArrayAdapter<DepartmentPath>(context, 0, departmentPathList) {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val departmentPath: DepartmentPath? = getItem(position)
		var departmentView = convertView
		if (departmentView == null) {
			departmentView = DepartmentPathItemView(context)
		}

		(departmentView as DepartmentPathItemView).bindPath(departmentPath!!, position == count - 1)
		return departmentView
	}

}
