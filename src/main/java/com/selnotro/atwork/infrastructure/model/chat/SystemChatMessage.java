package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A line the app itself puts into a chat, such as "you joined the organization". */
public class SystemChatMessage extends ChatPostMessage {

    public static final String SYSTEM = "SYSTEM";

    public static final String CONTENT = "content";

    public String content = "";

    /** The organization the line concerns, if any. */
    public String orgCode;

    /** The kind of system line (1: a discussion's change). */
    public int type;

    /** A kept system line read back: its envelope and its text. */
    public static SystemChatMessage getSystemChatMessageFromJson(Map<String, Object> jsonMap) {
        SystemChatMessage message = new SystemChatMessage();
        if (message.parseEnvelopeAndBody(jsonMap)) {
            message.content = getString((Map<?, ?>) jsonMap.get(BODY), CONTENT);
        }
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.System;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(BODY_TYPE, SYSTEM);
        body.put(CONTENT, content);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return content;
    }

    @Override
    public String getSessionShowTitle() {
        return content;
    }
}
