package com.velbevan.db.service.dao;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

import java.util.List;

/**
 * The stored chat sessions. Sessions live in ChatSessionManager, so deleting one here takes it
 * out there.
 */
public class SessionDb {

    private static final SessionDb INSTANCE = new SessionDb();

    public static SessionDb getInstance() {
        return INSTANCE;
    }

    public boolean deleteSession(Session session) {
        if (null == session || null == ChatSessionManager.getInstance().getSessionByIdSync(session.identifier, null)) {
            return false;
        }
        ChatSessionManager.getInstance().removeSession(session.identifier, false);
        return true;
    }

    /** removeLeft: also tell the session list that they left (the listeners are notified). */
    public boolean deleteSessions(List<String> sessionIds, boolean removeLeft) {
        boolean deleted = false;
        for (String id : sessionIds) {
            if (null != ChatSessionManager.getInstance().getSessionByIdSync(id, null)) {
                ChatSessionManager.getInstance().removeSession(id, removeLeft);
                deleted = true;
            }
        }
        return deleted;
    }

    /** The first session whose entry leads there (the mail box's: To_K9Email), or null. */
    public Session querySessionByEntryType(Session.EntryType entryType) {
        for (Session session : ChatSessionManager.getInstance().getAllSessions()) {
            if (entryType == session.entryType) {
                return session;
            }
        }
        return null;
    }
}
