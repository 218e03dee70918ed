package com.selnotro.atwork.services.message.store;

import android.content.Context;

import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;

import java.util.List;

/**
 * The chat message store under the name the chat data files give it: each call hands on to bing.service's
 * ChatMessageManager, which keeps the messages (the data files hold a ChatMessageManager of their own, so they
 * can't name that one).
 */
public class ChatMessageService {

    private static final ChatMessageService INSTANCE = new ChatMessageService();

    public static ChatMessageService getInstance() {
        return INSTANCE;
    }

    public void saveMessage(Context context, ChatPostMessage message) {
        ChatMessageManager.getInstance().saveMessage(context, message);
    }

    public void saveMessages(List<ChatPostMessage> messages) {
        ChatMessageManager.getInstance().saveMessages(messages);
    }

    public void undoMessage(Context context, UndoEventMessage message) {
        ChatMessageManager.getInstance().undoMessage(context, message);
    }

    public void saveUndoEvent(Context context, UndoEventMessage message) {
        ChatMessageManager.getInstance().saveUndoEvent(context, message);
    }
}
