package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A message of a kind this version of the app can't show; it keeps the body it came with. */
public class UnknownChatMessage extends ChatPostMessage {

    public Map<String, Object> body = new HashMap<>();

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>(body);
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
