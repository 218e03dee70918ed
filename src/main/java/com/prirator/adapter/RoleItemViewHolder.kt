/*
 * Holds a list row and exposes its view cast to CommonRoleItemView; a null view or one of another
 * type makes construction throw.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.CommonRoleItemView

class RoleItemViewHolder : BaseViewHolder {
    var roleItemView: CommonRoleItemView? = null
        private set

    constructor(view: View?) : super(view) {
        roleItemView = view as CommonRoleItemView
    }
}
