/*
 * Keeps mutable sets of messages under arbitrary string keys. getMessages creates and stores an
 * empty set on a miss, so reading through it creates entries, while peekMessages does not. The
 * sets are stored by reference: addMessages and removeUndone change the cached set in place, and
 * copyMessages returns a shallow copy that callers can change freely.
 */
package com.velbevan.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;

import java.util.HashSet;
import java.util.Set;

public class PostMessageSetCache {
    private static PostMessageSetCache instance = new PostMessageSetCache();

    /**
     * At one unit per entry, the capacity is 1048576 keys.
     */
    private LruCache<String, Set<ChatPostMessage>> messageCache = new LruCache<String, Set<ChatPostMessage>>(1024 * 1024);

    public static PostMessageSetCache getInstance() {
        return instance;
    }


    public void addMessages(String key, Set<ChatPostMessage> messages) {

        // getMessages creates the entry on a miss, so the set is always cached before messages are
        // added to it.
        Set<ChatPostMessage> existsMessages = getMessages(key);

        if(existsMessages == null) {
            existsMessages = new HashSet<>();
            messageCache.put(key, existsMessages);
        }

        // Set semantics drop messages that are equal to ones already stored.
        existsMessages.addAll(messages);

    }

    public void addMessage(String key, ChatPostMessage message) {

        // Wraps the single message in a set so it follows the same merge path.
        Set<ChatPostMessage> messages = new HashSet<>();
        messages.add(message);
        addMessages(key, messages);
    }

    public void clear() {
        messageCache.evictAll();
    }

    /**
     * Returns null on a miss without creating an entry.
     */
    @Nullable
    public Set<ChatPostMessage> peekMessages(String key) {
        return messageCache.get(key);
    }

    public Set<ChatPostMessage> getMessages(String key) {

        Set<ChatPostMessage> messages = peekMessages(key);
        if(messages == null) {
            messages = new HashSet<>();
            messageCache.put(key, messages);
        }

        return messages;

    }

    public Set<ChatPostMessage> copyMessages(String key) {
        Set<ChatPostMessage> messages = new HashSet<>();
        // The copy holds the same message objects; the read still creates an empty entry for an
        // unknown key.
        messages.addAll(getMessages(key));

        return messages;
    }

    /**
     * 直接从缓存中删除被撤回的消息
     */
    public void removeUndone(BingUndoEventMessage undoEvent) {

        // peekMessages is used so an undo for an unknown key does not create an empty set.
        Set<ChatPostMessage> messages = peekMessages(undoEvent.to);
        Set<ChatPostMessage> undoneMessages = new HashSet<>();

        if (messages != null) {
            for (ChatPostMessage postMessage: messages) {
                if (undoEvent.isMsgUndo(postMessage.deliveryId)) {
                   undoneMessages.add(postMessage);
                }
            }
            // Matches are collected first and removed afterwards, since removing from a HashSet
            // during a for-each over it throws ConcurrentModificationException.
            messages.removeAll(undoneMessages);
        }

    }



}
