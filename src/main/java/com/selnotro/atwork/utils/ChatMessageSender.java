package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.velbevan.db.service.dao.UnreadMessageDao;
import com.w6s.AppContextHolder;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.velbevan.cache.ChatMessageCache;

import java.util.ArrayList;
import java.util.List;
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
        send(message);
    }

    /** Sends a message made here, a chat message or a notice (a file's download), on its way. */
    public static void send(com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage message) {
        Intent intent = new Intent(ACTION_MESSAGE_SENT);
        intent.putExtra(MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /** The chat of this discussion holds its notice messages no more. */
    public static void removeNoticeMessages(String discussionId) {
        List<ChatPostMessage> held = ChatMessageCache.getInstance().getMessages(discussionId);
        if (null == held) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ChatPostMessage message : held) {
            if (message instanceof DiscussionNoticeMessage) {
                ids.add(message.deliveryId);
            }
        }
        if (!ids.isEmpty()) {
            ChatMessageCache.getInstance().removeMessagesByIds(discussionId, ids);
        }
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

    /** The org-applying notices with these ids are seen: as markMessagesRead. */
    public static void notifyOrgSession(Context context, Session session, Set<String> msgIds) {
        markMessagesRead(context, session, msgIds);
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

    /** A text to everyone shows its "@all" as the localized mention of all members. */
    public static void handleAtAll(Context context, com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage message) {
        if (message.atAll && null != message.text) {
            message.text = message.text.replaceAll("(?i)@all\\b", "@" + context.getString(com.selnotro.atwork.oct.R.string.at_all_group));
        }
    }

    /** Notifies the user of a received message, in the notification of its chat's session (a group's, else its sender's). */
    public static void notifyMessage(ChatPostMessage message) {
        Context context = AppContextHolder.getContext();
        Session session = com.selnotro.atwork.modules.chat.data.ChatSessionManager.getInstance().getSessionById(
                com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil.getChatIdentity(message).userId, null);
        if (null != session) {
            com.selnotro.atwork.manager.ChatNotificationManager.getInstance().notify(context, message, session, message.isEmergency());
        }
    }

    /** Whether media pickers offer images only: video is off when no video length is allowed. */
    public static boolean isLimitedMediaMode() {
        return com.selnotro.atwork.infrastructure.support.AtworkConfig.MICRO_VIDEO_DURATION <= 0;
    }

    /** A file's size as the file rows show it (FileUtil.formatFileSize). */
    public static String formatFileSize(long size) {
        return com.selnotro.atwork.infrastructure.utils.FileUtil.formatFileSize(size);
    }

    /** The name to show for the sender of the message: the name it carries, else the sender's id (as the chat shows it). */
    public static String getSenderName(Context context, ChatPostMessage message) {
        return android.text.TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName;
    }

    /** Identifiers of the entries that stand for the app and service sessions in the grouped list. */
    public static final String APP_SESSION_GROUP_ID = "app_session_group";

    public static final String SERVICE_SESSION_GROUP_ID = "service_session_group";

    /** The sessions stored on this device, the latest first. */
    public static java.util.List<Session> querySessions() {
        java.util.List<Session> sessions = com.velbevan.db.service.dao.SessionDb.getInstance().query("select * from session_");
        java.util.Collections.sort(sessions, (a, b) -> Long.compare(b.lastTime, a.lastTime));
        return sessions;
    }

    /**
     * The stored sessions with the app sessions gathered behind one entry and the service
     * sessions behind another: each entry shows its latest session's time and text and all
     * their unread messages. The latest first.
     */
    public static java.util.List<Session> queryGroupedSessions() {
        Context context = AppContextHolder.getContext();
        Session apps = new Session(APP_SESSION_GROUP_ID, null, com.selnotro.atwork.infrastructure.model.SessionType.Local);
        apps.name = context.getString(com.selnotro.atwork.R.string.app_session_group);
        Session services = new Session(SERVICE_SESSION_GROUP_ID, null, com.selnotro.atwork.infrastructure.model.SessionType.Local);
        services.name = context.getString(com.selnotro.atwork.R.string.service_session_group);
        java.util.List<Session> grouped = new java.util.ArrayList<>();
        for (Session session : querySessions()) {
            Session group = null;
            if (null != session.type) {
                switch (session.type) {
                    case LightApp: case SystemApp: case NativeApp: case APP:
                        group = apps;
                        break;
                    case Service:
                        group = services;
                        break;
                    default:
                        break;
                }
            }
            if (null == group) {
                grouped.add(session);
                continue;
            }
            if (!grouped.contains(group)) {
                // the sessions come latest first, so the first one met is the group's latest
                group.lastTime = session.lastTime;
                group.lastMessageText = session.lastMessageText;
                grouped.add(group);
            }
            group.setUnreadIds(session.unreadIds, false);
        }
        return grouped;
    }

    /** Whether the server has dropped the file of this message (expiredTime -1: never). */
    public static boolean isExpired(com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage message) {
        return -1 != message.expiredTime && 0 < message.expiredTime && message.expiredTime < System.currentTimeMillis();
    }

    /** A file size for people: "512 B", "1.5 KB", "2.0 MB". */
    public static String formatSize(long size) {
        return com.selnotro.atwork.infrastructure.utils.FileUtil.formatFileSize(size);
    }
}
