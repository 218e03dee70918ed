package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.db.service.dao.UnreadMessageDao;
import com.w6s.AppContextHolder;

import java.util.Set;

/**
 * Hands messages made on this device to the chat screens, which listen for ACTION_MESSAGE_SENT
 * (the message is the MESSAGE extra), and marks messages read.
 */
public final class ChatMessageSender {

    public static final String ACTION_MESSAGE_SENT = "ACTION_MESSAGE_SENT";

    public static final String MESSAGE = "MESSAGE";

    private ChatMessageSender() {
    }

    public static void sendMessage(ChatPostMessage message) {
        Intent intent = new Intent(ACTION_MESSAGE_SENT);
        intent.putExtra(MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /** The messages with these ids are read: the session and the unread store forget them. */
    public static void markMessagesRead(Context context, Session session, Set<String> msgIds) {
        session.markRead(msgIds, false);
        UnreadMessageDao.getInstance().removeUnread(msgIds);
    }

    /** The name to show for the sender of the message. */
    public static String getSenderName(Context context, ChatPostMessage message) {
        return message.from;
    }
}
