package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

/** A row of SearchChatMediasAdapter: a date header or a date's media grid. */
class MediaItemHolder(itemView: View) : BaseViewHolder(itemView) {
    val contentView: View
        get() = itemView
}
