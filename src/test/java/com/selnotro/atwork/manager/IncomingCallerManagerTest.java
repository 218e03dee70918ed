/*
 * Runs startCallerSync against the server's caller directory and checks what lands in the database
 * and in UserSettings. On success the sync state is 0 and a modify time is stored; on failure the
 * state is -1. load turns the asynchronous loadCaller into a blocking call through the found and
 * answered fields.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.UserSettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.EmployeeDao;
import com.w6s.model.incomingCall.IncomingCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.AppServer;

/**
 * The incoming-caller directory is synced from the server into the device's database, where an
 * incoming number is looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallerManagerTest {

    private AppServer server;
    private Context context;
    private IncomingCaller found;
    /**
     * Reset before each lookup and set by its callback, together with found.
     */
    private boolean answered;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private IncomingCaller load(String number) throws InterruptedException {
        // Cleared so that a second lookup waits for its own answer, not the previous one's.
        answered = false;
        IncomingCallerManager.getInstance().loadCaller(number, caller -> {
            found = caller;
            answered = true;
        });
        waitFor(() -> answered);
        return found;
    }

    @Test
    public void syncedCallersAreFoundAndDeletedOnesDropped() throws Exception {
        // A caller is stored locally that the server then deletes, so the sync has to remove a row
        // it did not create itself.
        EmployeeDao.getInstance().saveIncomingCallers(Collections.singletonList(
                new IncomingCaller("13900000000", "Gone", "Org", 1, Collections.emptyList())));
        server.callers.add(AtworkConfig.DOMAIN_ID, "13800000000", "Dan", "Org", 5);
        // The two added callers carry 5 and 9 as their last argument; after the sync the stored
        // modify time is expected to be 9, the larger value.
        server.callers.add(AtworkConfig.DOMAIN_ID, "+8613700000000", "Eve", "Org", 9);
        server.callers.delete(AtworkConfig.DOMAIN_ID, "13900000000");

        IncomingCallerManager.getInstance().startCallerSync(context);
        // Waits for state 0, the value the sync leaves when it finishes successfully.
        waitFor(() -> UserSettings.getInstance().getCallerSyncState(context) == 0);

        assertEquals(0, UserSettings.getInstance().getCallerSyncState(context));
        assertEquals(9, UserSettings.getInstance().getCallerSyncModifyTime(context));
        assertEquals("Dan", load("13800000000").getName());
        // The deleted number still answers through the callback, with null.
        assertNull(load("13900000000"));
        // A number longer than ten characters is matched inside the stored ones.
        assertEquals("Eve", load("13700000000").getName());
    }

    @Test
    public void failedSyncIsMarked() throws Exception {
        // The server never issued this token, so the sync request fails and the state becomes -1.
        LoginUserInfo.getInstance().setLoginToken(context, "unknown-token", "", "me", AtworkConfig.DOMAIN_ID);
        IncomingCallerManager.getInstance().startCallerSync(context);
        waitFor(() -> UserSettings.getInstance().getCallerSyncState(context) == -1);
        assertEquals(-1, UserSettings.getInstance().getCallerSyncState(context));
    }
}
