/*
 * Wraps a row in a holder exposing it as MultipartMessageDetailBasicView; construction throws
 * ClassCastException unless the item view is one.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.multipart.MultipartMessageDetailBasicView

class MultipartMessageItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val detailView: MultipartMessageDetailBasicView<*> = itemView as MultipartMessageDetailBasicView<*>
}
