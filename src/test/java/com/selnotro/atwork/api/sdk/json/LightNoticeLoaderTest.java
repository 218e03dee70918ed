/*
 * Checks that LightNoticeLoader.loadLightNotice, given a post id, fetches that post's notice from
 * a fresh AppServer and answers asynchronously through Callback2 with the parsed LightNoticeData.
 * It also checks that the loader calls onError when no user is signed in. Each test records the
 * answer in a one-element array and waits with waitFor until the array holds it.
 */
package com.selnotro.atwork.api.sdk.json;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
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
 * A light app's badge: the loader trades the user's ticket for the post's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LightNoticeLoaderTest {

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
    public void badgeOfThePostIsLoaded() throws Exception {
        // The notice is stored on the server as raw JSON under the post id. Its num value is a
        // string, and data.tip.num keeps it as the string 3.
        server.content.notices.put("p1", JsonParser.parseString("{\"type\":\"num\",\"num\":\"3\"}").getAsJsonObject());
        Object[] answer = {null};

        // Only p1 has a notice stored on the server, so the load has to use that post id.
        LightNoticeLoader.loadLightNotice("p1", "cover", context, new LightNoticeLoader.Callback2() {
            @Override
            public void onSuccess(LightNoticeData data) {
                answer[0] = data;
            }

            @Override
            public void onError() {
                answer[0] = "error";
            }
        });
        // The callback runs later, so the test must wait before reading answer. Both callbacks set
        // a non-null value, so the wait ends on either outcome.
        waitFor(() -> answer[0] != null);

        assertTrue(answer[0] instanceof LightNoticeData);
        LightNoticeData data = (LightNoticeData) answer[0];
        assertTrue(data.isNum());
        assertEquals("3", data.tip.num);
    }

    @Test
    public void signedOutUserGetsAnError() throws Exception {
        // An empty LoginToken replaces the token issued for u1, so the load has no signed-in user
        // and ends in onError instead of a notice.
        LoginUserInfo.getInstance().setLoginToken(context, new LoginUserInfo.LoginToken());
        Object[] answer = {null};

        LightNoticeLoader.loadLightNotice("p2", "cover", context, new LightNoticeLoader.Callback2() {
            @Override
            public void onSuccess(LightNoticeData data) {
                answer[0] = data;
            }

            @Override
            public void onError() {
                answer[0] = "error";
            }
        });
        waitFor(() -> answer[0] != null);

        // Failure is reported only through onError, which carries no code, so the test checks the
        // marker string it stored.
        assertEquals("error", answer[0]);
    }
}
