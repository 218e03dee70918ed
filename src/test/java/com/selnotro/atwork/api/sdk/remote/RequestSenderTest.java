/*
 * Submits feedback synchronously through RequestSender against a local AppServer with u1 signed
 * in. One test shows that the text arrives trimmed and is stored under the user together with the
 * sending device's system model. The other shows that feedback made only of whitespace is refused
 * with an error status.
 */
package com.selnotro.atwork.api.sdk.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.feedback.FeedbackRequest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Sending feedback: the server keeps it with the device it came from; empty feedback is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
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

    @Test
    public void feedbackIsKeptWithItsDevice() {
        // The surrounding spaces are part of the input. The server ends up with "slow start", so
        // the text is trimmed somewhere between this call and storage.
        HttpResult result = RequestSender.submitSync(context, FeedbackRequest.create("  slow start  "));

        assertTrue(result.isSuccess());
        // Feedback is kept per user id as a list of JSON objects, and index 0 is the only entry
        // this test sends.
        assertEquals("slow start", server.feedback.feedbacks.get("u1").get(0).get("feedback").getAsString());
        // Under Robolectric the request reports its system_model as android.
        assertEquals("android", server.feedback.feedbacks.get("u1").get(0).get("system_model").getAsString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        HttpResult result = RequestSender.submitSync(context, FeedbackRequest.create("   "));

        assertFalse(result.isSuccess());
        // 40002 is read from status, not httpStatus, so the refusal is an application error code
        // carried in the reply.
        assertEquals(40002, result.status);
    }
}
