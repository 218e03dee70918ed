package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A meeting's notice shown in a chat (an invitation, a start), to a user or to a discussion. */
public class MeetingNoticeChatMessage extends ChatPostMessage {

    public String content = "";

    public boolean isToDiscussion() {
        return ParticipantType.Discussion == mToType;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MEETING_NOTICE;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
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
