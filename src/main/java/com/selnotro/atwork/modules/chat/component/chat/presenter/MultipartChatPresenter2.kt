/*
 * Shows a multipart chat bubble with the base presenter's content plus the message's mContent text
 * in the footer.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder

class MultipartChatPresenter2(multipartChatView: TitleSubtitleHolder) : MultipartChatPresenter(multipartChatView) {


    /**
     * Kept as the concrete holder type so that its footerView can be reached.
     */
    private val multipartView = multipartChatView

    override fun bindMessage(chatPostMessage: MultipartChatMessage) {
        super.bindMessage(chatPostMessage)

        multipartView.footerView.text = chatPostMessage.mContent
    }
}
