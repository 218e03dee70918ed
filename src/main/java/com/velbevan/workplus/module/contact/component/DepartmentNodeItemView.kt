/*
 * Inflates item_department_node into itself and keeps the name TextView, so setNodeName can show a
 * department node's name.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.oct.R

class DepartmentNodeItemView : RelativeLayout {

    private val nodeNameView: TextView
    
    
    
    constructor(context: Context) : super(context)

    /**
     * Runs after super(context), so context is ready here, and it must assign nodeNameView because
     * that val has no initializer.
     */
    init {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.item_department_node, this)

        nodeNameView = root.findViewById<TextView>(R.id.department_node_name)
    }

    fun setNodeName(name: String) {
        nodeNameView.text = name
    }

}
