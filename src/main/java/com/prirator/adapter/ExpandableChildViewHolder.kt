/*
 * Holds a child row of an expandable list, exposing its view as a DocExpandableChildItemView for
 * binding.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocExpandableChildItemView

class ExpandableChildViewHolder : BaseViewHolder {
    var childItemView: DocExpandableChildItemView? = null
        private set

    constructor(view: View) : super(view) {
        // Throws ClassCastException for a view of any other type.
        childItemView = view as DocExpandableChildItemView
    }
}
