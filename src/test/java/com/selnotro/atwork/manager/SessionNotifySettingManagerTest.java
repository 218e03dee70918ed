/*
 * Tests the batch lookup that turns whether users are online into per-user notification flags,
 * using a local AppServer. In signIn, only "me" is signed in; each test decides which other users
 * are online by signing them in on the server. fetch asks about the given ids and blocks until the
 * callback delivers its list, which holds only the ids reported online. Afterwards the manager's
 * cached flags are checked: users reported online are on, users asked about but offline are off,
 * and users never asked about default to on. A refused query reports an empty list and leaves
 * flags set earlier unchanged.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.AppServer;

/**
 * The contact lists ask which users are online; online users are shown with notifications on,
 * offline ones with them off.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionNotifySettingManagerTest {

    private AppServer server;
    private Context context;
    private String token;
    /**
     * Stays null until the callback answers; an empty list is a real answer.
     */
    private List<?> loaded;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken login = new LoginUserInfo.LoginToken();
        login.userId = "me";
        token = server.signIn("me");
        login.accessToken = token;
        LoginUserInfo.getInstance().setLoginToken(context, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<?> fetch(String... ids) throws InterruptedException {
        // This is cleared first, so the wait below ends only on this call's answer.
        loaded = null;
        SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(context, Arrays.asList(ids), users -> loaded = users);
        waitFor(() -> loaded != null);
        return loaded;
    }

    @Test
    public void onlineUsersHaveNotificationsOnAndOfflineOff() throws Exception {
        // Only bob gets a server session here, so of the two ids asked about, only bob counts as
        // online.
        server.signIn("bob");

        // The answer lists online ids only: carol is left out, not reported as offline.
        assertEquals(Collections.singletonList("bob"), fetch("bob", "carol"));
        SessionNotifySettingManager settings = SessionNotifySettingManager.getInstance();
        assertTrue(settings.isNotifyEnabled("bob"));
        assertFalse(settings.isNotifyEnabled("carol"));
        // An id the manager never asked about falls back to notifications on.
        assertTrue(settings.isNotifyEnabled("never-asked"));
    }

    @Test
    public void refusedQueryReportsNobodyAndKeepsTheCache() throws Exception {
        // Dan's flag is set to off locally before the query, so the test can show the query does
        // not overwrite it.
        SessionNotifySettingManager.getInstance().setNotifyEnabled("dan", false);
        server.signIn("dan");
        // Revoking the caller's own token makes the whole query fail, even though dan is online.
        server.signOut(token);

        // On a refused query the callback still fires, with an empty list instead of null, so the
        // wait in fetch ends.
        assertEquals(Collections.emptyList(), fetch("dan"));
        // Dan is online, but his cached flag stays false because the failed query changes nothing.
        assertFalse(SessionNotifySettingManager.getInstance().isNotifyEnabled("dan"));
    }
}
