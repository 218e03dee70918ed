/*
 * Holds one Dropbox row and exposes its view typed as one of the two row kinds the adapter
 * creates.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView

class ShareItemHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Any other view class fails the cast and throws ClassCastException.
     */
    val shareItemView: View
        get() = if (itemView is DropboxShareItem) itemView as DropboxShareItem else itemView as DropboxTimelineItemView
}
