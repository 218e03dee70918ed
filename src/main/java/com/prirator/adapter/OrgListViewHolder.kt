/*
 * Holds a list row and exposes its view cast to OrgListItem; a null view or one of another type
 * makes the constructor throw.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.OrgListItem

class OrgListViewHolder : BaseViewHolder {
    var orgListItem: OrgListItem? = null
        private set

    constructor(view: View?) : super(view) {
        orgListItem = view as OrgListItem
    }
}
