/*
 * One organization row with a checkbox. init inflates view_org_item and caches the checkbox and
 * the name view, and setData writes the name and the checked state.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R

class OrgListItem(context: Context) : RelativeLayout(context) {
    private lateinit var selector: CheckBox
    private lateinit var orgName: TextView

    init {
        val view =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_org_item, this)
        initView(view)
    }

    private fun initView(view: View) {
        selector = view.findViewById(R.id.org_switch_img)
        orgName = view.findViewById(R.id.org_switch_item)
    }

    fun setData(orgName: String, orgItemCheck: Boolean) {
        // The orgName parameter shadows the field, so the field is reached through this.
        this.orgName.text = orgName
        selector.isChecked = orgItemCheck
    }
}
