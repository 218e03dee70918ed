package com.selnotro.atwork.infrastructure.model.record;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A message an app session received, remembered by its id and delivery time, with the session and
 * organization it came in.
 */
public class MessageRecord {

    public String msgId;

    public long deliveryTime;

    public String sessionId;

    public String orgId;

    /** Takes the message's id and delivery time. */
    public void setMessage(ChatPostMessage message) {
        msgId = message.deliveryId;
        deliveryTime = message.deliveryTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
