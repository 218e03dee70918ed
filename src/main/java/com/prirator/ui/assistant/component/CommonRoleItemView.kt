/*
 * Inflates a role row into this ConstraintLayout that shows a DocRole name and a check indicator.
 * The indicator is visible only for the role whose id matches the id of the caller's selected
 * role.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prirator.R
import com.prirator.model.DocRole

/**
 * 通用角色
 *
 * @ClassName CommonRoleItemView
 */
class CommonRoleItemView : ConstraintLayout {

    private lateinit var roleNameView: TextView

    private lateinit var selectIndicator: ImageView

    constructor(context: Context) : super(context) {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val requireView = layoutInflater.inflate(R.layout.view_common_role_item, this)

        bindViews(requireView)

    }

    private fun bindViews(view: View) {

        this.roleNameView = view.findViewById(R.id.tv_role_name)
        this.selectIndicator = view.findViewById(R.id.iv_select_indicate)
    }

    fun setItem(docRole: DocRole, selectedId: String) {

        roleNameView.text = docRole.name

        // The id comparison ignores letter case, so a selected id "abc" matches role id "ABC".
        // GONE is used instead of INVISIBLE, so the hidden indicator takes no space.
        selectIndicator.visibility = if (selectedId.equals(docRole.roleId.id, true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

}
