/*
 * Feeds a search timeline that interleaves date header rows with media rows. Each media row looks
 * up its media list in timeLineList.mediaMap by the row's date. It passes that list to
 * SearchMediasItemView with the shared mediaItemMap and the selectionEnabled flag. Header rows
 * show the date as a styled title. clearMediaItems empties the shared map and rebinds every row.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.modules.chat.component.SearchMediasItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.chat.data.SearchMediasTimeLineList
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContextHolder

class SearchChatMediasAdapter(private var timeLineList: SearchMediasTimeLineList<SearchMessageItemData>) : BaseQuickAdapter<SearchMessageItemData, MediaItemHolder>(timeLineList as MutableList<SearchMessageItemData>) {

    val mediaItemMap = mutableMapOf<String, MediaItem>()

    override fun onCreateDefViewHolder(group: ViewGroup, viewType: Int): MediaItemHolder {
        return when (viewType) {
            // Only type 1 builds a media row; every other type builds a date header.
            1 -> MediaItemHolder(SearchMediasItemView(mContext))
            else -> MediaItemHolder(SearchResultDateItemView(mContext))
        }
    }

    override fun getDefItemViewType(position: Int): Int {

        val searchMessageItemData = getItem(position)!!

        // date headers use view type 0, media rows view type 1
        return if (searchMessageItemData.isDate) 0 else 1
    }

    override fun convert(helper: MediaItemHolder?, item: SearchMessageItemData) {
        if (helper?.contentView is SearchMediasItemView) {
            // A date with no mediaMap entry leaves the media row unbound.
            timeLineList.mediaMap[item.date]?.also {
                (helper.contentView as SearchMediasItemView).setMediaItems(SearchMediasItemView.MediaItemParams(it, mediaItemMap, selectionEnabled))
            }
        } else {
            (helper?.contentView as SearchResultDateItemView).apply {
                setTitle(item.date)
                setTextColor(R.color.skin_primary_text)
                hideLine()
                tvTitle.background = SkinResources.getDrawable(AppContextHolder.appContext, R.drawable.skin_shape_surface_background2_normal)
            }
        }
    }

    fun clearMediaItems() {
        mediaItemMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Read only when a row binds, so visible rows keep the old value until they are rebound.
     */
    var selectionEnabled = false
}
