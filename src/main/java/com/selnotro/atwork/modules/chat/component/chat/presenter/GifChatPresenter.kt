/*
 * Shows a GIF message in the left icon. A GifDrawable already loaded for the same delivery id is
 * reused. Otherwise the icon is resized to 50 dp square and the image is loaded, with both icons
 * passed to the helper.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.chat.viewholder.IconPairHolder
import com.selnotro.atwork.utils.ChatImageHelper

class GifChatPresenter(private val gifChatView: IconPairHolder) : BaseChatPresenter<ImageChatMessage>(gifChatView) {

    override fun bindMessage(chatPostMessage: ImageChatMessage) {
        // A tag equal to the delivery id means this view already shows this message, so its
        // drawable is kept rather than loaded again.
        if (chatPostMessage.deliveryId == gifChatView.leftIcon.tag) {
            val drawable = gifChatView.leftIcon.drawable

            if (null != drawable && drawable is GifDrawable) {
                val gifDrawable = drawable as GifDrawable
                // A stopped drawable is set again; a running one is left untouched.
                if (!gifDrawable.isRunning) {
                    gifChatView.leftIcon.setImageDrawable(gifDrawable)
                }
                return
            }
        }

        // Any miss, including a drawable that is not a GIF, falls through to this fresh load.
        val size = DensityUtil.dpToPx(50f)
        ViewUtil.setSize(gifChatView.leftIcon, size, size)
        ChatImageHelper.loadImageWithPlaceholder(gifChatView.leftIcon.context, gifChatView.leftIcon, gifChatView.rightIcon, chatPostMessage, false)
    }
}
