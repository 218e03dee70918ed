/*
 * Holds a list row and exposes its view cast to CommonDocItemView for binding code.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.CommonDocItemView

class DocItemViewHolder : BaseViewHolder {
    var docItemView: CommonDocItemView? = null
        private set

    constructor(view: View?) : super(view) {
        // The cast throws if the view is null or of any other type.
        docItemView = view as CommonDocItemView
    }
}
