/*
 * Shared binding for left-side reply bubbles. bindMessage runs the parent binding and then, only
 * for a ReferenceMessage, fills the author and reply views that subclasses return. bindReferenced
 * forwards the quoted message to the presenter only when a presenter has been set.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatSessionUtil;

/**
 * Base for left-side bubbles of reference (reply) messages. Subclasses supply the author-name and
 * reply views. This class fills them on bind and lets the presenter draw the quoted message.
 */
public abstract class LeftBasicReferenceUserChatItemView extends LeftBasicUserChatItemView {

    abstract TextView getAuthorNameView();

    abstract TextView getReplyView();

    public LeftBasicReferenceUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicReferenceUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void bindReferenced(ChatPostMessage chatPostMessage) {
        // With no presenter set, nothing is forwarded. The presenter receives the inner
        // referencingMessage, not the reply that carries it.
        if (chatPostMessage instanceof ReferenceMessage && null != presenter) {
            ChatPostMessage referencedMessage = ((ReferenceMessage) chatPostMessage).referencingMessage;

            presenter.bindMessage(referencedMessage);


        }
    }


    @Override
    protected Drawable getBlinkDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }


    /**
     * The name is resolved from the quoted message's sender and sender domain. This needs
     * referencingMessage to be non-null.
     */
    private void setAuthorNameView(ReferenceMessage message) {
        MessageBuilder builder = MessageBuilder.newRequest()
                .setNameView(getAuthorNameView())
                .setUserId(message.referencingMessage.from)
                .setDomainId(message.referencingMessage.mFromDomain);

        // The discussion check reads the reply's own mToType. When it matches, the quoted
        // message's recipient is used as the discussion id.
        if (ParticipantType.Discussion.equals(message.mToType)) {
            builder.setDiscussionId(message.referencingMessage.to);
        }

        ChatSessionUtil.setUserName(builder);
    }


    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {

        super.bindMessage(chatPostMessage);

        if (chatPostMessage instanceof ReferenceMessage) {
            ReferenceMessage referenceMessage = ((ReferenceMessage)chatPostMessage);

            setAuthorNameView(referenceMessage);

            // The reply view shows this message's own reply text. A message that is not a
            // ReferenceMessage leaves both views unchanged.
            getReplyView().setText(referenceMessage.reply);

        }
    }



}
