/*
 * Shows one step of a department path as a name followed by an arrow. bindPath colours the last
 * step with the primary text skin colour and hides its arrow. Earlier steps get the secondary skin
 * colour and show the arrow, and DepartmentPathAdapter decides which step is last.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class DepartmentPathItemView : LinearLayout {

    private val nameView: TextView
    private val arrowView: ImageView

    constructor(context: Context) : super(context)

    init {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating into this view attaches the layout's children here, so both lookups below
        // search this view's own tree.
        val root = inflater.inflate(R.layout.item_department_path, this)

        nameView = root.findViewById<TextView>(R.id.department_path_name)
        arrowView = root.findViewById<ImageView>(R.id.department_path_arrow)
    }

    fun bindPath(departmentPath: DepartmentPath, isLast: Boolean) {
        nameView.text = departmentPath.name

        // Both branches set the colour and the arrow visibility, so a recycled view that was last
        // before does not keep a hidden arrow or the primary colour.
        if (isLast) {
            nameView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getAppContext()))
            arrowView.visibility = View.GONE
        } else {
            nameView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_secondary, AppContextHolder.getAppContext()))
            arrowView.visibility = View.VISIBLE
        }
    }
}
