/*
 * Binds a ShareTimeLineList of ShareItem to a list as two row kinds. Items whose p flag is true
 * get view type 0 and a DropboxTimelineItemView, and all others get type 1 and a DropboxShareItem.
 * Binding then chooses the setter by the row view's actual class.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.ViewGroup
import android.widget.LinearLayout

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList

class DropboxShareItemAdapter(list: ShareTimeLineList<ShareItem>) : BaseQuickAdapter<ShareItem, ShareItemHolder>(list as MutableList<ShareItem>) {

    override fun getDefItemViewType(position: Int): Int {
        // A null item at this position throws here because of the non-null assertion.
        val shareItem = getItem(position)!!
        return if (shareItem.p) 0 else 1
    }

    override fun convert(viewHolder: ShareItemHolder?, shareItem: ShareItem) {
        val view = viewHolder?.shareItemView
        if (view is DropboxShareItem) {
            view.setShareItem(shareItem)
        } else {
            (view as DropboxTimelineItemView).setTimeLine(shareItem.g)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): ShareItemHolder {
        val view: LinearLayout = if (viewType == 1) DropboxShareItem(mContext) else DropboxTimelineItemView(mContext)
        return ShareItemHolder(view)
    }
}
