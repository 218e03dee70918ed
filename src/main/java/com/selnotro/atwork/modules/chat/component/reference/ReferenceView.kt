package com.selnotro.atwork.modules.chat.component.reference

import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.utils.ChatSessionUtil

/**
 * A view of a quoted message: binding it shows the name of the quoted message's author in the
 * author view.
 */
interface ReferenceView<T : ChatPostMessage> {

    fun getReferencingAuthorView(): TextView

    fun bind(message: T) {
        val authorName = MessageBuilder.newBuilder()
            .setTextView(getReferencingAuthorView())
            .setUserId(message.from)
            .setDomainId(message.mFromDomain)
        if (ParticipantType.Discussion == message.mToType) {
            authorName.setDiscussionId(message.to)
        }
        ChatSessionUtil.showName(authorName)
    }
}
