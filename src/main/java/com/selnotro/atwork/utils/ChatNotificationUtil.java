package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.ChatNotificationManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

/** Raises the notification for a message that arrived in a session held on this device. */
public final class ChatNotificationUtil {

    private ChatNotificationUtil() {
    }

    /** The message's session (its sender's chat) notifies, as its settings allow; a message of no held session does not. */
    public static void notifyMessage(Context context, ChatPostMessage message) {
        Session session = ChatSessionManager.getInstance().getSessionById(message.from, null);
        if (null != session) {
            ChatNotificationManager.getInstance().notify(context, message, session, false);
        }
    }
}
