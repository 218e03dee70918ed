/*
 * Shows an image message as a 50 dp square thumbnail, fixing the view size before loading and
 * passing the square loading icon to the loader.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatImageHelper

class ImageChatPresenter(private val imageChatView: ImageHolder) : BaseChatPresenter<ImageChatMessage>(imageChatView) {

    override fun bindMessage(chatPostMessage: ImageChatMessage) {
        // dpToPx converts 50 dp to pixels for the screen, for example 150 px at density 3.
        val size = DensityUtil.dpToPx(50f)
        ViewUtil.setSize(imageChatView.imageView, size, size)
        ChatImageHelper.loadChatImage(chatPostMessage, imageChatView.imageView, R.mipmap.loading_icon_square, false)
    }
}
