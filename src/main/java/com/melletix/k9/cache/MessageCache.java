/*
 * Keeps one process-wide map from uid to message, reached through getInstance. It is a
 * ConcurrentHashMap, so threads may use it at the same time. A later message with the same uid
 * replaces the earlier one, and a null uid makes put throw.
 */
package com.melletix.k9.cache;

import com.melletix.k9.mail.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The messages fetched so far, by uid. */
public class MessageCache {
    private static final MessageCache instance = new MessageCache();

    private final Map<String, Message> messages = new ConcurrentHashMap<>();

    public static MessageCache getInstance() {
        return instance;
    }

    public void put(Message message) {
        messages.put(message.getUid(), message);
    }

    public Message get(String uid) {
        return messages.get(uid);
    }
}
