package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.model.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat sessions known on this device, by id.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void putSession(Session session) {
        sessions.put(session.identifier, session);
    }

    /** The session with this id, or null; listener is not used for a session already held. */
    public Session getSessionById(String id, Object listener) {
        return id == null ? null : sessions.get(id);
    }
}
