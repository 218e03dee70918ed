/*
 * Models the bing-confirmation line as a System chat message whose body carries only its body
 * type.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/** The line a bing's reply list shows when a receiver confirmed the bing (body type BING_CONFIRM). */
public class BingConfirmChatMessage extends ChatPostMessage {

    public static final String BING_CONFIRM = "BING_CONFIRM";

    public static BingConfirmChatMessage getBingConfirmChatMessageFromJson(Map<String, Object> jsonMap) {
        // Filled from the map's envelope and body by the inherited parser; no field of its own is
        // read.
        BingConfirmChatMessage message = new BingConfirmChatMessage();
        message.parseEnvelopeAndBody(jsonMap);
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.System;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(BODY_TYPE, BING_CONFIRM);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Returns an empty string here and in getSessionShowTitle, so the line adds no search text
        // and no session title.
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }
}
