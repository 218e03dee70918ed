package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** The line a chat shows when someone grabbed from a red envelope: who grabbed, and the text shown. */
public class RedEnvelopeGrabNoticeChatMessage extends ChatPostMessage {

    public String mOperatorId = "";

    public String mOperatorDomain = "";

    /** The envelope's transaction. */
    public String mTransactionId = "";

    /** The text the chat and the session list show. */
    public String mSessionShowTitle = "";

    /** The discussion the envelope was given in, when it was. */
    public String getDiscussionId() {
        return com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType.Discussion == mToType ? to : null;
    }

    public void setSessionShowTitle(String title) {
        mSessionShowTitle = title;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_GRABBED;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("operator_id", mOperatorId);
        body.put("operator_domain", mOperatorDomain);
        body.put("transaction_id", mTransactionId);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return mSessionShowTitle;
    }

    @Override
    public String getSessionShowTitle() {
        return mSessionShowTitle;
    }

    @Override
    public boolean needCount() {
        return false;
    }
}
