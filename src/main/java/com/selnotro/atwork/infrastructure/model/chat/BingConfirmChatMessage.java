package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** The line a bing's reply list shows when a receiver confirmed the bing. */
public class BingConfirmChatMessage extends ChatPostMessage {

    @Override
    public ChatType getChatType() {
        return ChatType.System;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }
}
