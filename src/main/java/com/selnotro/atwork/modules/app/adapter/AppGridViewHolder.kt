/*
 * Drag-capable view holder for the app grid that exposes its view as AppItemCommonView, a cast
 * that fails for any other view.
 */
package com.selnotro.atwork.modules.app.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.drag.DragViewHolder
import com.selnotro.atwork.modules.app.component.AppItemCommonView

class AppGridViewHolder(itemView: View) : DragViewHolder(itemView) {

    val appItemView: AppItemCommonView = itemView as AppItemCommonView
}
