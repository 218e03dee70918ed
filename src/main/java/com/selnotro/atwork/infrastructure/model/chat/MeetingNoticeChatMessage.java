/*
 * Turns a meeting notify message into a MEETING_NOTICE chat message addressed to the signed-in
 * user, whose body and displayed text are the notice content alone.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A meeting's notice shown in a chat (an invitation, a start), to a user or to a discussion. */
public class MeetingNoticeChatMessage extends ChatPostMessage {

    public String content = "";

    /** The notice shown to the signed-in user in the chat with the notice's sender. */
    public static MeetingNoticeChatMessage newMessage(android.content.Context context, com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage notify) {
        MeetingNoticeChatMessage message = new MeetingNoticeChatMessage();
        message.deliveryId = notify.deliveryId;
        message.deliveryTime = notify.deliveryTime;
        message.from = notify.from;
        message.mFromDomain = notify.mFromDomain;
        message.mFromType = notify.mFromType;
        // The recipient is the login user rather than the notify's own recipient, while the
        // recipient's domain is still taken from the notify.
        message.to = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context);
        message.mToDomain = notify.mToDomain;
        message.content = notify.content;
        return message;
    }

    public boolean isToDiscussion() {
        // newMessage does not set mToType, so this reflects whatever recipient type the message
        // otherwise holds.
        return ParticipantType.Discussion == mToType;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MEETING_NOTICE;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // The body carries only content, not the delivery or sender fields copied in newMessage.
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
