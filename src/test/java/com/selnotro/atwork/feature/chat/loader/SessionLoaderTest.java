/*
 * Stores two sessions through SessionDb while the ChatSessionManager cache is empty, then runs
 * SessionLoader twice. The first load must read the database and returns the sessions by
 * descending lastTime; the second shows it reads the cache the first load filled.
 */
package com.selnotro.atwork.feature.chat.loader;

import static org.junit.Assert.assertEquals;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.velbevan.db.service.dao.SessionDb;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The session list loads the stored sessions once, latest first, and then reads the cache they seeded. */
@RunWith(RobolectricTestRunner.class)
public class SessionLoaderTest {

    /**
     * lastTime is the key the loader sorts on, latest first.
     */
    static Session session(String id, long lastTime) {
        Session session = new Session(id, "domain", SessionType.User);
        session.lastTime = lastTime;
        return session;
    }

    @Test
    public void emptyCache_loadsStoredSessionsAndSeedsTheCache() {
        // With the cache empty, the first load has to go to the stored sessions.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        SessionDb.getInstance().batchInsertSessions(Arrays.asList(session("old", 100), session("new", 200)));

        List<Session> loaded = new SessionLoader(AppContextHolder.getContext()).loadInBackground();
        assertEquals("new", loaded.get(0).identifier);
        assertEquals("old", loaded.get(1).identifier);

        // Once "new" is deleted from the database, the second load still returns both sessions,
        // with "new" keeping lastTime 200, so the second load was served from the cache.
        SessionDb.getInstance().deleteSession(loaded.get(0));
        assertEquals(2, new SessionLoader(AppContextHolder.getContext()).loadInBackground().size());
        assertEquals(200, ChatSessionManager.getInstance().getSessionById("new", null).lastTime);
    }
}
