package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/** A notice from the eSpace conferencing service: a meeting's activity, or its content. */
public class ESpaceChatMessage extends ChatPostMessage {

    @Expose
    @SerializedName("content")
    public String content = "";

    /** Whether it tells of a meeting's activity (started, ended) rather than carrying content. */
    @Expose
    @SerializedName("is_activity")
    public boolean mIsActivity;

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put("content", content);
        body.put("is_activity", mIsActivity);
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
