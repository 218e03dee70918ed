/*
 * Shows a grid of chat-search media. In browse mode a tap copies every item's message into
 * ImageSwitchInChatActivity's shared static imageMessageList and opens that activity at the tapped
 * item. In select mode a tap toggles the item in a caller-supplied map, capped at nine.
 * setMediaItems must run after construction, because it assigns selectedMap and wires the adapter
 * and click listener.
 */
package com.selnotro.atwork.modules.chat.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.R.id
import com.selnotro.atwork.component.NotScrollGridView
import com.selnotro.atwork.modules.chat.adapter.MediaGridAdapter
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.component.MediaSelectItemView
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class SearchMediasItemView : LinearLayout {
    /**
     * Created lazily on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Holds the caller's own map instance, so selections made here are visible to whoever built
     * the MediaItemParams.
     */
    private lateinit var selectedMap: MutableMap<String, MediaItem>

    constructor(context: Context?) : super(context){
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_search_chat_medias, this)
    }

    protected fun setSwitchMediaItems(mediaItem: List<MediaItem>) {
        // Cleared before refilling so the viewer list matches exactly this grid's items, in the
        // same order.
        ImageSwitchInChatActivity.imageMessageList.clear()

        mediaItem.forEach {
            ImageSwitchInChatActivity.imageMessageList.add(it.message)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setMediaItems(params: MediaItemParams) {
        selectedMap = params.selectMap
        val gridView = findCachedView(R.id.gv_medias) as NotScrollGridView

        // The adapter receives a copy of the values selected at this moment, not the live map.
        val mediaGridAdapter = MediaGridAdapter(gridView.context, params.itemList, selectedMap.values.toList()).apply {
            setSelectMode(params.selectMode)
        }
        gridView.adapter = mediaGridAdapter
        gridView.setOnItemClickListener { _, view, position, _ ->
            val mediaItem = params.itemList[position]
            if (!params.selectMode) {
                setSwitchMediaItems(params.itemList)
                // The list was just rebuilt from itemList, so the message is present; if two items
                // share a message, indexOf returns the first.
                val currentIndex = ImageSwitchInChatActivity.imageMessageList.indexOf(mediaItem.message)
                val intent = Intent()
                intent.putExtra("image_count", currentIndex)
                intent.setClass(AppContextHolder.getAppContext(), ImageSwitchInChatActivity::class.java)
                gridView.context.startActivity(intent)
            } else {
                val mediaSelectedItemView = view as MediaSelectItemView
                // The flag is flipped up front and reverted below when the limit blocks the
                // selection.
                mediaItem.isSelected = !mediaItem.isSelected
                // Membership is decided by identifier in the map, not by the isSelected flag.
                if (selectedMap.containsKey(mediaItem.identifier)) {
                    selectedMap.remove(mediaItem.identifier)
                    mediaSelectedItemView.setChecked(false)
                } else {
                    // With nine items already selected, a tenth tap shows the toast and leaves the
                    // map unchanged.
                    if (selectedMap.size >= 9) {
                        mediaItem.isSelected = false
                        ToastUtil.showToastMessage(gridView.getContext().getString(R.string.max_select_media, "9"))
                    } else {
                        selectedMap[mediaItem.identifier] = mediaItem
                        mediaSelectedItemView.setChecked(true)
                    }
                }
            }
        }
    }

    fun findCachedView(id : Int): View?{
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![id]
        if (cacheView == null) {
            // A null result is stored as null, so a missing id is looked up again on every call.
            cacheView = findViewById(id)
            viewCache!![id] = cacheView
        }
        return cacheView
    }

    data class MediaItemParams(
            val itemList: List<MediaItem> = arrayListOf(),
            val selectMap: MutableMap<String, MediaItem>  = mutableMapOf(),
            val selectMode: Boolean = false
    )
}
