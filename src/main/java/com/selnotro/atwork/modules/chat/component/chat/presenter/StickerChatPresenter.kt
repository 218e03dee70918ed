/*
 * Binding picks a source for the holder's thumbnail view by body type and hands it to Glide. The
 * same options apply to every load: the decoded image is cached on disk, and the gray placeholder
 * shows when the source is null or the load fails.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AnchorImageHolder
import com.selnotro.atwork.oct.R

/**
 * A sticker message's image in the holder's thumbnail: an app sticker from the sticker folder (by theme
 * and name), any other from the server's sticker address.
 */
class StickerChatPresenter(private val stickerView: AnchorImageHolder) : BaseChatPresenter<StickerChatMessage>(stickerView) {

    override fun bindMessage(chatPostMessage: StickerChatMessage) {
        val imageView = stickerView.thumbnailView
        val url = if (BodyType.Sticker == chatPostMessage.mBodyType) {
            // The sticker file is looked up by theme and by the name without its extension, so
            // "smile.png" gives "smile". A name with no dot is passed whole.
            AppStorageConfig.getInstance().getStickerPath(chatPostMessage.themeName, chatPostMessage.stickerName.substringBefore("."))
        } else {
            // Other body types ask the message for its address, built from the server's sticker
            // image base URL.
            chatPostMessage.getChatStickerUrl(imageView.context, UrlConstantManager.getInstance().getStickerImageUrl())
        }
        // RESOURCE caches the decoded, transformed image rather than the source file. fallback
        // covers a null url, and error covers a failed load.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.loading_gray_holding)
            .error(R.mipmap.loading_gray_holding)
        // Glide ties the request to the view's context and replaces any earlier request into this
        // view, so a reused row does not show an old sticker.
        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }
}
