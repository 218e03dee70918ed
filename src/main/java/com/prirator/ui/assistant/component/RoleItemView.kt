/*
 * Inflates a role row into this LinearLayout. setRole shows the role name and reveals the auth
 * text only for the role that equals the checked one.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.R
import com.prirator.model.DocRole

class RoleItemView: LinearLayout {

    private lateinit var roleNameView: TextView
    private lateinit var roleAuthView: TextView
    private lateinit var indicator: ImageView

    constructor(
        context: Context
    ): super(context) {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val requireView = layoutInflater.inflate(R.layout.view_role_item, this)
        bindViews(requireView)

    }

    private fun bindViews(view: View) {

        roleNameView = view.findViewById(R.id.tv_role_name)
        roleAuthView = view.findViewById(R.id.tv_role_auth)
        indicator = view.findViewById(R.id.item_indicator)

    }

    fun setRole(docRole: DocRole, checkDocRole: DocRole) {

        // 角色名
        this.roleNameView.text = docRole.name

        // Two roles match when their roleId.id values are equal under ==, which calls equals. For
        // every other role the auth text collapses with GONE, so it takes no space.
        this.roleAuthView.visibility = if (docRole.roleId.id == checkDocRole.roleId.id) {
            VISIBLE
        } else {
            GONE
        }


    }

}
