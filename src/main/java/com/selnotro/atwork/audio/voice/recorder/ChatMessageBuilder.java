package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.UserFileDownloadNotifyMessage;
import com.w6s.AppContextHolder;

import java.util.UUID;

/** Builds the messages the app itself puts into chats. */
public final class ChatMessageBuilder {

    private ChatMessageBuilder() {
    }

    /** A system line about an organization notice; it goes to the notice's session, at the notice's time. */
    public static SystemChatMessage createSystemMessage(String content, OrgNotifyMessage notice) {
        SystemChatMessage message = new SystemChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = notice.deliveryTime;
        message.from = notice.from;
        message.mFromDomain = notice.mFromDomain;
        message.to = notice.to;
        message.mToDomain = notice.mToDomain;
        message.content = content;
        message.orgCode = notice.mOrgCode;
        return message;
    }

    /** A system line in the chat with this user, about a friend notice, at the notice's time. */
    public static SystemChatMessage createSystemChatMessage(String content, String userId, String domainId, NotifyPostMessage notice) {
        SystemChatMessage message = new SystemChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = notice.deliveryTime;
        message.from = userId;
        message.mFromDomain = domainId;
        message.to = notice.to;
        message.mToDomain = notice.mToDomain;
        message.content = content;
        return message;
    }

    /** A system line in the chat with the user who downloaded a file of ours: who, and which file. */
    public static SystemChatMessage buildSystemMessage(UserFileDownloadNotifyMessage notice) {
        String content = AppContextHolder.getContext().getString(com.selnotro.atwork.R.string.file_download_notice, notice.myName, notice.name);
        SystemChatMessage message = createSystemChatMessage(content, notice.from, notice.mFromDomain, notice);
        message.orgCode = notice.orgId;
        return message;
    }

    /** A system line in a discussion's chat about a change to it, from its operator, at the notice's time. */
    public static SystemChatMessage buildSystemMessage(String content, String loginUserId, DiscussionNotifyMessage notice) {
        SystemChatMessage message = createSystemChatMessage(content, notice.mOperator.userId, notice.mOperator.domainId, notice);
        message.mToType = ParticipantType.Discussion;
        message.type = 1;
        return message;
    }

    /** A system line in a discussion's chat about its meeting (started, ended), sent as the meeting's creator. */
    public static SystemChatMessage buildSystemMessage(String content, String loginUserId, VoipPostMessage postMessage) {
        SystemChatMessage message = createSystemChatMessage(content, postMessage.mCreator.userId, postMessage.mCreator.domainId, postMessage);
        message.to = postMessage.mMeetingInfo.id;
        message.mToType = ParticipantType.Discussion;
        message.orgCode = postMessage.mMeetingInfo.orgCode;
        return message;
    }
}
