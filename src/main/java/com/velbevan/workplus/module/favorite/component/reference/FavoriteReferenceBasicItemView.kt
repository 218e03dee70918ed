/*
 * Base for favorite items that hold a reference (quoted) message. sendToPresenter passes on only
 * the referenced message, so each subclass's presenter draws the quoted content rather than the
 * wrapper. bindFavorite adds the quoted author's name and the reply text. Subclasses supply those
 * two views through getTitleView2 and getReplyView.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.widget.TextView
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.utils.ChatSessionUtil
import org.json.JSONObject

abstract class FavoriteReferenceBasicItemView(context: Context) : FavoriteBaseItemView(context) {

    /**
     * Receives the quoted author's display name through ChatSessionUtil.showName.
     */
    abstract fun getTitleView2(): TextView
    abstract fun getReplyView(): TextView

    /**
     * Looks up the name of the quoted message's sender within its domain. The referenced message
     * must be a PostTypeMessage, or the cast throws. When the reference was sent to a discussion,
     * the referenced message's recipient is added as the discussion id.
     */
    private fun setAuthorNameView(message: ReferenceMessage) {
        val authorNameMsg = MessageBuilder.newBuilder()
                .setTextView(getTitleView2())
                .setUserId((message.referencingMessage as PostTypeMessage).from)
                .setDomainId(message.referencingMessage.mFromDomain)
        if (ParticipantType.Discussion == message.mToType) {
            authorNameMsg.setDiscussionId((message.referencingMessage as PostTypeMessage).to)
        }
        ChatSessionUtil.showName(authorNameMsg)
    }

    override fun sendToPresenter(message: PostTypeMessage?) {
        // Any other message type is dropped, so the presenter only ever sees the quoted message.
        if (message is ReferenceMessage) {
            super.sendToPresenter(message.referencingMessage)
        }
    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        // The base binding runs first. The author and reply views are then filled only for
        // reference messages.
        super.bindFavorite(context, favId, data, message)
        if (message is ReferenceMessage) {
            setAuthorNameView(message)
            getReplyView().text = message.reply
        }
    }

}
