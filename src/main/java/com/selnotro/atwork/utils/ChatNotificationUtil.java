package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Raises the notification for a message that arrived in a session held on this device. */
public final class ChatNotificationUtil {

    private ChatNotificationUtil() {
    }

    /** The message's session (its sender's chat) notifies, as its settings allow (ChatMessageSender.notifyMessage). */
    public static void notifyMessage(Context context, ChatPostMessage message) {
        ChatMessageSender.notifyMessage(message);
    }
}
