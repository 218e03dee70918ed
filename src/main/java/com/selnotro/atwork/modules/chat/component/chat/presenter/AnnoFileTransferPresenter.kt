/*
 * Binds a file transfer message through the shared file presenter, then, only for the annotated
 * subtype, replaces the title with the message's comment.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ReplyTextHolder

class AnnoFileTransferPresenter(private val fileChatView: ReplyTextHolder) :  FileChatPresenter(fileChatView) {

    override fun bindMessage(chatPostMessage: FileTransferChatMessage) {
        super.bindMessage(chatPostMessage)

        // Other subtypes leave the title view with whatever text it already holds.
        if (chatPostMessage is AnnoFileTransferChatMessage) {
            fileChatView.titleView.text = chatPostMessage.comment
        }

    }

}
