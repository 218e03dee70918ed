/*
 * Base for multipart message presenters: binding sets only the header text to a title built from
 * the message, and other views of the holder are left to subclasses.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder

abstract class MultipartChatPresenter(private val multipartChatView: TitleSubtitleHolder) :
    BaseChatPresenter<MultipartChatMessage>(multipartChatView) {

    override fun bindMessage(chatPostMessage: MultipartChatMessage) {
        multipartChatView.headerView.text = MultipartMessageHelper.buildTitle(chatPostMessage)
    }
}
