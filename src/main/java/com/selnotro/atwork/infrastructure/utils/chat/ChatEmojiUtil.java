package com.selnotro.atwork.infrastructure.utils.chat;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Which chat a message belongs to, seen from the signed-in user: a discussion's messages belong to
 * the discussion, a message the user sent to its receiver, any other to its sender.
 */
public final class ChatEmojiUtil {

    private ChatEmojiUtil() {
    }

    /** The chat of the message: its id is the chat's id (and its table's name). */
    public static UserIdentity getChatIdentity(PostTypeMessage message) {
        return getUserIdentity(message);
    }

    /** The chat of the message, as the other side of it. */
    public static UserHandleInfo getUserIdentity(PostTypeMessage message) {
        UserHandleInfo identity = new UserHandleInfo();
        boolean toChat = ParticipantType.Discussion == message.mToType || isSendMessage(message);
        identity.userId = toChat ? message.to : message.from;
        identity.domainId = toChat ? message.mToDomain : message.mFromDomain;
        return identity;
    }

    /** The chat (session) of the message: its id and whether it is a discussion or a one-to-one chat. */
    public static com.selnotro.atwork.infrastructure.model.Session getSessionInfo(PostTypeMessage message) {
        UserHandleInfo identity = getUserIdentity(message);
        com.selnotro.atwork.infrastructure.model.SessionType type = ParticipantType.Discussion == message.mToType
                ? com.selnotro.atwork.infrastructure.model.SessionType.Discussion : com.selnotro.atwork.infrastructure.model.SessionType.User;
        return new com.selnotro.atwork.infrastructure.model.Session(identity.userId, identity.domainId, type);
    }

    /** Who sent the message. */
    public static UserIdentity getParticipant(PostTypeMessage message) {
        UserIdentity identity = new UserIdentity();
        identity.userId = message.from;
        identity.domainId = message.mFromDomain;
        return identity;
    }

    public static boolean isSendMessage(PostTypeMessage message) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext());
        return null != loginUserId && loginUserId.equals(message.from);
    }

    public static boolean isReceiveMessage(PostTypeMessage message) {
        return !isSendMessage(message);
    }

    /** The messages a chat shows: those hidden are left out. */
    public static List<ChatPostMessage> filterMessages(List<ChatPostMessage> messages) {
        List<ChatPostMessage> shown = new ArrayList<>();
        for (ChatPostMessage message : messages) {
            if (ChatStatus.Hide != message.chatStatus) {
                shown.add(message);
            }
        }
        return shown;
    }
}
