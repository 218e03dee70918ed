/*
 * A group header for an expandable document list. init inflates the group layout into this view
 * and caches the title view, which setTitle fills with the given text.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R

class DocExpandableGroupItem(context: Context) : RelativeLayout(context) {

    private lateinit var tvTitle: TextView

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_doc_expandable_group, this)
        initView(view)
    }

    private fun initView(view: View?) {
        tvTitle = view!!.findViewById(R.id.tv_group_title)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

}
