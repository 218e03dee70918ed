package com.selnotro.atwork.infrastructure.model.chat;

/** A chat message by its id and delivery time only, for the chat's index by date. */
public class SimpleMessageData {

    private final String msgId;

    private final long timestamp;

    public SimpleMessageData(String msgId, long timestamp) {
        this.msgId = msgId;
        this.timestamp = timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
