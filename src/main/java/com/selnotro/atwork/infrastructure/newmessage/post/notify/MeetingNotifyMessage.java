package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * The server's notice about a meeting (an invitation, a start, an end): which meeting service
 * (type) and meeting it is about, and the text the notice shows in the chat.
 */
public class MeetingNotifyMessage extends NotifyPostMessage {

    public enum Type {
        ZOOM, VOIP
    }

    public Type type = Type.VOIP;

    public String meetingId;

    public String content = "";

    public static MeetingNotifyMessage getMeetingNotifyMessageFromJson(Map<String, Object> jsonMap) {
        MeetingNotifyMessage message = new MeetingNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        if (!(jsonMap.get(BODY) instanceof Map)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        String type = getString(body, "type");
        for (Type each : Type.values()) {
            if (each.name().equalsIgnoreCase(type)) {
                message.type = each;
            }
        }
        message.meetingId = getString(body, "meeting_id");
        message.content = getString(body, "content");
        return message;
    }
}
