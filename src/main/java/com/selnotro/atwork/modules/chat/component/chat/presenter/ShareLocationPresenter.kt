/*
 * Binds a shared-location chat message by showing the location's name in the holder's single
 * label.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.LabelHolder
import com.selnotro.atwork.oct.R

/**
 * 分享位置
 * */
class ShareLocationPresenter(locationChatView: LabelHolder) : BaseChatPresenter<ShareChatMessage>(locationChatView) {

    /**
     * Kept as the concrete LabelHolder so that its labelView can be reached.
     */
    private val locationView = locationChatView

    private val requestOptions = RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fallback(R.mipmap.loading_gray_holding)
                    .error(R.mipmap.loading_gray_holding)

    override fun bindMessage(shareChatMessage: ShareChatMessage) {
        // The location comes from the chat body under the "share_message" key and is cast to
        // LocationBody; its mName becomes the label text.
        val locationBody = shareChatMessage.chatBody["share_message"] as ShareChatMessage.LocationBody
        locationView.labelView.text = locationBody.mName
    }
}
