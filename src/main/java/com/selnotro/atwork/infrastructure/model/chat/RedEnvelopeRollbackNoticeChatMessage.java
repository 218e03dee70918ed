/*
 * Models the rollback notice as a RED_ENVELOP_ROLLBACK chat message whose body holds the amount,
 * its domain and the conversation it came from, and whose displayed and searchable text is the
 * conversation name.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** The notice that money left in an expired red envelope went back to its giver: how much (in cents), and from which chat. */
public class RedEnvelopeRollbackNoticeChatMessage extends ChatPostMessage {

    public long mTransactionAmount;

    public String mTransactionDomainId = "";

    public String mConversationId = "";

    public String mConversationName = "";

    /**
     * Defaults to User and goes into the body through stringValue, not as the enum itself.
     */
    public ParticipantType mConversationType = ParticipantType.User;

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_ROLLBACK;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        // The amount goes into the body as the raw long, unconverted.
        body.put("amount", mTransactionAmount);
        body.put("domain_id", mTransactionDomainId);
        body.put("conversation_id", mConversationId);
        body.put("conversation_name", mConversationName);
        body.put("conversation_type", mConversationType.stringValue());
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return mConversationName;
    }

    @Override
    public String getSessionShowTitle() {
        return mConversationName;
    }
}
