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

    /** Drops the session with this id. */
    public void removeSessionInBackground(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }

    /** Drops the session with this id; notify is for the session list, which reads the map. */
    public void removeSessionAsync(String id, boolean notify) {
        removeSessionInBackground(id);
    }
}
