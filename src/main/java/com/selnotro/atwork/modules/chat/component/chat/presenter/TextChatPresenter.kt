/*
 * Fills the single label of a TextOnlyHolder from a chat message, picking the field by the
 * message's runtime type. Plain text messages use their text, reference messages use their reply,
 * and file-transfer and image messages use their comment.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TextOnlyHolder

class TextChatPresenter(textChatView: TextOnlyHolder) : BaseChatPresenter<ChatPostMessage>(textChatView) {

    private val textView = textChatView

    override fun bind(chatPostMessage: ChatPostMessage) {

        // There is no else branch, so a message of any other type leaves the label with whatever
        // text it showed before.
        when (chatPostMessage) {
            is TextChatMessage -> {
                textView.textLabel.text = chatPostMessage.text
            }

            is ReferenceMessage -> {
                textView.textLabel.text = chatPostMessage.reply
            }

            is AnnoFileTransferChatMessage -> {
                textView.textLabel.text = chatPostMessage.comment
            }

            is AnnoImageChatMessage -> {
                // Only images get a placeholder. An image with an empty comment shows the fixed
                // "[图片]" text, while the other branches assign their field even when it is empty.
                if (!StringUtils.isEmpty(chatPostMessage.comment)) {
                    textView.textLabel.text = chatPostMessage.comment
                } else {
                    textView.textLabel.text = "[图片]"
                }
            }
        }

    }


}
