/*
 * Binding reads the card from the message's content and writes its name and avatar into whichever
 * of the holder's views exist, skipping a missing one.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AvatarHolder
import com.selnotro.atwork.utils.ImageDisplayHelper

/**
 * A shared contact card: the contact's name and avatar in the holder.
 */
class ShareBusinessCardPresenter(private val cardView: AvatarHolder) : BaseChatPresenter<ShareChatMessage>(cardView) {

    override fun bindMessage(chatPostMessage: ShareChatMessage) {
        val card = chatPostMessage.content
        // A null card name sets an empty label rather than leaving the previous row's text.
        cardView.nameView?.text = card.businessCardName ?: ""
        cardView.avatarView?.let { ImageDisplayHelper.displayImage(card.mShareUserAvatar, it, ImageDisplayHelper.getUserAvatarOptions()) }
    }
}
