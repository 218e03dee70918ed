package com.selnotro.atwork.utils;

import com.velbevan.cache.ChatMessageCache;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

/** What follows a message handed to the connection: the chat it belongs to shows it. */
public final class ChatMessageUtil {

    private ChatMessageUtil() {
    }

    /**
     * The message goes to the connection (ChatMessageSender). A chat message joins its chat's cached list (when
     * the chat has one open) and becomes its session's latest entry (when the session exists). Other kinds change
     * neither.
     */
    public static void onMessageSent(PostTypeMessage postTypeMessage) {
        ChatMessageSender.send(postTypeMessage);
        if (!(postTypeMessage instanceof ChatPostMessage)) {
            return;
        }
        ChatPostMessage message = (ChatPostMessage) postTypeMessage;
        ChatMessageCache.getInstance().addMessage(message);

        Session session = ChatSessionManager.getInstance().getSessionById(ChatEmojiUtil.getChatIdentity(message).userId, null);
        if (null != session && message.deliveryTime >= session.lastTime) {
            session.lastTime = message.deliveryTime;
            session.lastMessageText = message.getSessionShowTitle();
            ChatSessionManager.getInstance().saveSessionAndRebuild(session);
        }
    }
}
