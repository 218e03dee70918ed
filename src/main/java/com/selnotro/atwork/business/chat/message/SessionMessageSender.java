package com.selnotro.atwork.business.chat.message;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.w6s.AppContextHolder;

/**
 * Sends a message made on this device in a session: it is stored in the session's chat and
 * handed to the chat screens.
 */
public class SessionMessageSender {

    public static void sendMessage(Session session, ChatPostMessage message) {
        session.lastTime = message.deliveryTime;
        ChatMessageDao.getInstance().saveMessage(AppContextHolder.getContext(), message);
        ChatMessageSender.sendMessage(message);
    }
}
