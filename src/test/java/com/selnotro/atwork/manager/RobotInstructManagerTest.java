/*
 * Tests the instruction sync against a local AppServer that is started before each test and
 * stopped after it. signIn points AtworkConfig.API_URL at that server and stores a login token for
 * user "me", so the manager's requests carry valid credentials. sync starts one fetchInstructs
 * call with the arguments 0 and 20, then blocks until the callback has reported. One test seeds
 * more instructions than fit in a single page and expects every one of them in RobotRepository.
 * The other revokes the token first and expects a false report and an empty repository.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.RobotRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The robot's instructions are pulled page by page (20 a page) and stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotInstructManagerTest {

    private AppServer server;
    private Context context;
    private String token;
    /**
     * A boxed Boolean is used so that null can mean "no answer yet", which is different from a
     * reported failure.
     */
    private Boolean synced;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // The server has to be started before this line, because its URL is only known once it is
        // running.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken login = new LoginUserInfo.LoginToken();
        login.userId = "me";
        // The token is kept so that a test can later revoke exactly this session with signOut.
        token = server.signIn("me");
        login.accessToken = token;
        LoginUserInfo.getInstance().setLoginToken(context, login);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "me", "d1", null, "me", "Me", "", "me");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void sync() throws InterruptedException {
        // This is reset on every call, so a result left over from an earlier sync can't end the
        // wait too early.
        synced = null;
        RobotInstructManager.Companion.getInstance().fetchInstructs(context, 0, 20, success -> synced = success);
        // waitFor polls until the callback has stored a result in synced.
        waitFor(() -> synced != null);
    }

    @Test
    public void allPagesAreStored() throws Exception {
        // 25 instructions is one full page of 20 plus a partial page of 5, so finding all 25
        // stored means the second page was fetched as well.
        for (int i = 0; i < 25; i++) {
            JsonObject instruction = new JsonObject();
            instruction.addProperty("id", "i" + i);
            instruction.addProperty("key", "open app " + i);
            instruction.addProperty("instruction", "open " + i);
            server.robot.add("me", instruction);
        }

        sync();

        assertTrue(synced);
        assertEquals(25, RobotRepository.getInstance().getAllRobots().size());
    }

    @Test
    public void failedFetchStoresNothingAndIsReportedAsFailed() throws Exception {
        JsonObject instruction = new JsonObject();
        instruction.addProperty("id", "x");
        server.robot.add("me", instruction);
        // Revoking the token that LoginUserInfo holds makes the server refuse the fetch, even
        // though an instruction is waiting there.
        server.signOut(token);

        sync();

        assertFalse(synced);
        // A refused fetch must leave the repository empty, not partly filled.
        assertEquals(0, RobotRepository.getInstance().getAllRobots().size());
    }
}
