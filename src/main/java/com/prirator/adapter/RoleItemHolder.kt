/*
 * Holds a row view cast to RoleItemView at construction; passing any other view type throws
 * ClassCastException.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerViewHolder
import com.prirator.ui.assistant.component.RoleItemView

class RoleItemHolder(view: View) : BaseRecyclerViewHolder(view) {
    var roleItemView: RoleItemView?

    init {
        roleItemView = view as RoleItemView
    }
}
