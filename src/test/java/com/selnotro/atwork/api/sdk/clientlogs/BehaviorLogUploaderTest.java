/*
 * Checks that behavior logs built into a BehaviorLogRequest and passed to
 * BehaviorLogUploader.uploadLogs reach a local AppServer, stored under the user id in the order
 * they were sent. Setup starts a new server for each test, points AtworkConfig.API_URL at it and
 * stores a token that server issued for u1 in LoginUserInfo. Teardown stops the server.
 */
package com.selnotro.atwork.api.sdk.clientlogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.clientlogs.model.request.BehaviorLogRequest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.AppServer;

/**
 * Uploading the behavior logs the app collected.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorLogUploaderTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so it has to be set before any upload call, and each test's
        // new server overwrites it.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a minimal log with only a key and a fixed start time of 1000. The key is what the
     * test uses to tell the two logs apart on the server.
     */
    private static BehaviorLog log(String key) {
        BehaviorLog log = new BehaviorLog();
        log.key = key;
        log.startTime = 1000;
        return log;
    }

    @Test
    public void uploadedLogsReachTheServerInOrder() {
        HttpResult result = BehaviorLogUploader.uploadLogs(context,
                BehaviorLogRequest.newBuilder().setLogs(Arrays.asList(log("open"), log("close"))).build());

        assertTrue(result.isSuccess());
        // Both logs are filed under u1, the user the token was issued for. The log at index 1
        // being close shows the server kept the sent order, open then close.
        assertEquals(2, server.logs.behaviorLogs.get("u1").size());
        assertEquals("close", server.logs.behaviorLogs.get("u1").get(1).get("key").getAsString());
    }
}
