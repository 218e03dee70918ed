/*
 * Keeps the newest messages of each chat, at most maxMessagesPerChat, keyed by chat id. Lists
 * enter only through putMessages, which copies, sorts newest first by deliveryTime and trims. The
 * add methods extend only chats already cached and silently return otherwise. Duplicates are
 * decided by the messages' equals. getMessages returns the stored list itself, so
 * removeMessagesByIds and markUndone change cached state in place without a put.
 */
package com.velbevan.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageCache {

    /**
     * Per-chat limit applied on every putMessages.
     */
    private static int maxMessagesPerChat = 30;
    private static ChatMessageCache instance = new ChatMessageCache();

    /**
     * At one unit per entry and Integer.MAX_VALUE capacity, chats are in practice never evicted;
     * they leave only through the clear methods.
     */
    private LruCache<String, List<ChatPostMessage>> messageCache = new LruCache<String, List<ChatPostMessage>>(Integer.MAX_VALUE);

    private ChatMessageCache() {
    }

    public static ChatMessageCache getInstance() {
        return instance;
    }

    public void clear() {
        messageCache.evictAll();
    }

    public List<ChatPostMessage> getMessages(String chatId) {
        return messageCache.get(chatId);
    }

    /**
     * Works on a filtered copy, so the cached list is not reordered; e.g. with 30 cached and
     * latestMessageCount 10, the 10 newest come back. An uncached chat gives an empty list, never
     * null.
     */
    public List<ChatPostMessage> getRecentMessages(String chatId, int latestMessageCount) {
        List<ChatPostMessage> cached = new ArrayList<>();
        if (!ListUtils.isEmpty(messageCache.get(chatId))) {
            cached.addAll(sortAndLimit(new ArrayList<>(ChatEmojiUtil.filterMessages(messageCache.get(chatId))), latestMessageCount));
        }
        return cached;
    }

    @Nullable
    public ChatPostMessage findSameMessage(ChatPostMessage message) {
        // Chats are keyed by the userId of the identity ChatEmojiUtil derives from the message.
        String linkedId = ChatEmojiUtil.getChatIdentity(message).userId;
        List<ChatPostMessage> messages = getMessages(linkedId);

        if (ListUtils.isEmpty(messages)) {
            return null;
        }

        for (ChatPostMessage m : messages) {
            if (m.equals(message)) {
                return m;
            }
        }

        return null;
    }

    public List<ChatPostMessage> getUndoneMessages(UndoEventMessage undoMessage) {
        String chatId = ChatEmojiUtil.getChatIdentity(undoMessage).userId;
        List<ChatPostMessage> messages = getMessages(chatId);
        List<ChatPostMessage> undoneMessages = new ArrayList<>();
        if (messages != null) {
            for (ChatPostMessage postMessage: messages) {
                // Each cached message is checked by its deliveryId against the undo event.
                if (undoMessage.isMsgUndo(postMessage.deliveryId)) {
                    undoneMessages.add(postMessage);
                }
            }
        }
        return undoneMessages;
    }

    @Nullable
    public ChatPostMessage findMessage(String chatId, String deliveryId) {
        List<ChatPostMessage> messages = getMessages(chatId);
        if (messages == null) return null;

        for (ChatPostMessage m : messages) {
            if (m.deliveryId.equals(deliveryId)) {
                return m;
            }
        }

        return null;
    }

    /**
     * Has no effect unless the chat is already cached.
     */
    public void addMessage(ChatPostMessage message) {
        UserIdentity identity = ChatEmojiUtil.getChatIdentity(message);
        String linkedId = identity.userId;
        List<ChatPostMessage> messages = getMessages(linkedId);
        if (messages == null) {
            return;
        }

        if (!messages.contains(message)) {
            messages.add(message);
        } else {
            // A red envelope that is already present is replaced, so the cached instance carries
            // the newer state.
            if (message instanceof RedEnvelopeChatMessage) {
                messages.remove(message);
                messages.add(message);
            }
        }
        // Stores a sorted, trimmed copy, so the local list is no longer the cached one after this
        // call.
        putMessages(linkedId, messages);
    }

    public void addMessages(String chatId, List<ChatPostMessage> messageList) {

        List<ChatPostMessage> localMessages = getMessages(chatId);
        if (localMessages == null) {
            return;
        }
        // Messages already present are kept as they are, not replaced.
        for (ChatPostMessage message : messageList) {
            if (!localMessages.contains(message)) {
                localMessages.add(message);
            }
        }

        putMessages(chatId, localMessages);
    }

    public void addSystemMessage(SystemChatMessage message, String chatId) {
        List<ChatPostMessage> messages = getMessages(chatId);
        if (messages == null) {
            return;
        }

        if (!messages.contains(message)) {
            messages.add(message);
        }
        putMessages(chatId, messages);
    }

    private List<ChatPostMessage> sortAndLimit(List<ChatPostMessage> messages, int limit) {
        // The arguments are compared in reverse order (other first), which sorts newest first
        // before the first limit entries are kept through ListUtils.subList.
        Collections.sort(messages, (chatPostMessage, other) ->
                DateTimeUtil.compareTime(((PostTypeMessage) other).deliveryTime, ((PostTypeMessage) chatPostMessage).deliveryTime));
        messages = ListUtils.subList(messages, 0, limit);
        return messages;
    }

    public void clear(String chatId) {
        messageCache.remove(chatId);
    }

    public void clear(List<String> chatIds) {
        for (String chatId : chatIds) {
            messageCache.remove(chatId);
        }
    }

    public boolean containsNonEmergency(String chatId, ChatPostMessage message) {
        // Emergency messages always report false, whether or not they are cached.
        if (message.isEmergency()) {
            return false;
        }

        return containsMessage(chatId, message);
    }

    private boolean containsMessage(String chatId, ChatPostMessage message) {
        List<ChatPostMessage> messages = getMessages(chatId);
        if (null != messages) {
            return messages.contains(message);
        }

        return false;
    }

    public void removeMessagesByIdString(String chatId, String ids) {
        // The ids string is split into a list by ListUtils.toList.
        removeMessagesByIds(chatId, ListUtils.toList(ids));
    }

    public void removeMessagesByIds(String chatId, List<String> ids) {

        List<ChatPostMessage> messages = messageCache.get(chatId);

        if (ListUtils.isEmpty(messages)) {
            return;
        }

        // Matches are collected first and removed afterwards so the list is not changed while it
        // is being iterated; removal keeps the order, so no re-sort is needed.
        List<ChatPostMessage> removing = new ArrayList<>();

        for (ChatPostMessage postMessage: messages) {
            if (ids.contains(postMessage.deliveryId)) {
                removing.add(postMessage);
            }
        }
        messages.removeAll(removing);
    }

    public void markUndone(UndoEventMessage undoMessage) {
        List<ChatPostMessage> messages = getUndoneMessages(undoMessage);
        for (ChatPostMessage message : messages) {
            // Changes the cached message objects directly; undoSuccessTime takes the undo event's
            // own deliveryTime.
            message.chatStatus = ChatStatus.UnDo;
            message.undoSuccessTime = undoMessage.deliveryTime;
        }
    }


    public void putMessages(String chatId, List<ChatPostMessage> messages) {

        // Copying keeps later changes to the caller's list out of the cache; the message objects
        // themselves are shared. E.g. 31 messages go in and the 30 newest are stored.
        List<ChatPostMessage> postMessages = new ArrayList<>();
        postMessages.addAll(messages);
        postMessages = sortAndLimit(postMessages, maxMessagesPerChat);
        messageCache.put(chatId, postMessages);
    }
}
