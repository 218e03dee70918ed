/*
 * Holds a row view cast to RoleViewItemView at construction, so passing any other view type throws
 * ClassCastException.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerViewHolder
import com.prirator.ui.assistant.component.RoleViewItemView

class RoleViewItemHolder(view: View) : BaseRecyclerViewHolder(view) {
    var roleViewItemView: RoleViewItemView?

    init {
        roleViewItemView = view as RoleViewItemView
    }
}
