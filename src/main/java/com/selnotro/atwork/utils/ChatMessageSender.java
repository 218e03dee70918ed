package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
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

    /** Sent when another user's ack of messages arrives; the ack is the ACK extra. */
    public static final String ACTION_ACK_RECEIVED = "ACTION_ACK_RECEIVED";

    public static final String ACK = "ACK";

    private ChatMessageSender() {
    }

    public static void sendMessage(ChatPostMessage message) {
        Intent intent = new Intent(ACTION_MESSAGE_SENT);
        intent.putExtra(MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /** Hands another user's ack of messages on to the chat screens. */
    public static void receiveAckMessage(Context context, AckPostMessage ackPostMessage) {
        Intent intent = new Intent(ACTION_ACK_RECEIVED);
        intent.putExtra(ACK, ackPostMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The messages with these ids are read: the session and the unread store forget them. */
    public static void markMessagesRead(Context context, Session session, Set<String> msgIds) {
        session.markRead(msgIds, false);
        UnreadMessageDao.getInstance().removeUnread(msgIds);
    }

    /**
     * The messages to show, in their order: deleted ones are left out. With sortByTime the list
     * is ordered by delivery time, oldest first.
     */
    public static java.util.List<ChatPostMessage> processMessages(java.util.List<ChatPostMessage> messages, boolean sortByTime) {
        java.util.List<ChatPostMessage> shown = new java.util.ArrayList<>();
        for (ChatPostMessage message : messages) {
            if (!message.isDeleted) {
                shown.add(message);
            }
        }
        if (sortByTime) {
            java.util.Collections.sort(shown, (a, b) -> Long.compare(a.deliveryTime, b.deliveryTime));
        }
        return shown;
    }

    /** A file's size as the file rows show it (FileUtil.formatFileSize). */
    public static String formatFileSize(long size) {
        return com.selnotro.atwork.infrastructure.utils.FileUtil.formatFileSize(size);
    }

    /** The name to show for the sender of the message. */
    public static String getSenderName(Context context, ChatPostMessage message) {
        return message.from;
    }
}
