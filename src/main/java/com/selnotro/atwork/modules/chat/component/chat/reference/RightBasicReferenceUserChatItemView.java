/*
 * Base class for right-aligned rows that quote another message and show a reply. Subclasses supply
 * the author-name and reply text views. bindMessage runs the parent's binding first; then, for a
 * ReferenceMessage, it fills in the quoted author's name and the reply text. bindReferenced hands
 * the quoted message to the presenter, if one has been set. The blink highlight uses a drawable
 * with rounded corners.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatSessionUtil;

public abstract class RightBasicReferenceUserChatItemView extends RightBasicUserChatItemView {

    public RightBasicReferenceUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicReferenceUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Resolves the name from the quoted message's sender id and domain, adding a discussion id
     * when the reference was sent to a discussion. ChatSessionUtil.showUserName then writes the
     * result into the author view. The quoted message must be a PostTypeMessage, or the cast
     * throws.
     */
    private void setAuthorNameView(ReferenceMessage referenceMessage) {
        MessageBuilder builder = MessageBuilder.newBuilder().setTextView(getAuthorNameView()).setUserId(((PostTypeMessage) referenceMessage.referencingMessage).from).setDomainId(referenceMessage.referencingMessage.mFromDomain);

        if(ParticipantType.Discussion.equals(referenceMessage.mToType)) {
            //群组的message, to信息透传过来
            builder.setDiscussionId(((PostTypeMessage) referenceMessage.referencingMessage).to);
        }

        ChatSessionUtil.showUserName(builder);
    }


    abstract TextView getAuthorNameView();

    abstract TextView getReplyView();

    @Override
    protected void bindReferenced(ChatPostMessage message) {
        // Non-reference messages are ignored, and nothing is bound while no presenter has been
        // installed.
        if(message instanceof ReferenceMessage) {
            if(null != presenter) {
                presenter.bindMessage(((ReferenceMessage) message).referencingMessage);
            }

        }
    }

    @Override
    protected Drawable getBlinkDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        if(message instanceof ReferenceMessage) {
            ReferenceMessage referenceMessage = (ReferenceMessage) message;
            setAuthorNameView(referenceMessage);

            getReplyView().setText(referenceMessage.reply);
        }
    }
}
