/*
 * Base for presenters that fill a chat item's views from one typed message: bindData calls
 * bindMessage, which by default calls bind, and bind does nothing.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ViewHolderBase

abstract class BaseChatPresenter<T : ChatPostMessage>(chatVeew: ViewHolderBase) {
    /** Binds the message; a presenter overrides this or bind. */
    open fun bindMessage(chatPostMessage: T) = bind(chatPostMessage)

    open fun bind(chatPostMessage: T) {}

    fun bindData(chatPostMessage: T) = bindMessage(chatPostMessage)
}
