package com.selnotro.atwork.api.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;
import server.LoginEndpoints;

/**
 * The signed-in user's password check, and loading the discussions the user is in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    private AppServer server;
    private Context context;
    private LoginEndpoints.Account alice;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        alice = server.login.addAccount("alice", "secret", "Alice");
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = alice.userId;
        token.accessToken = server.signIn(alice.userId);
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the manager answered. */
    private static void await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object authenticate(String password) throws InterruptedException {
        Object[] answer = {null};
        new AuthManager(context).authenticate(context, password, null, new AuthManager.AuthCallback() {
            @Override
            public void onAuthenticated(boolean isSuccess) {
                answer[0] = isSuccess;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer[0] = "failed";
            }
        });
        await(answer);
        return answer[0];
    }

    @Test
    public void theUsersOwnPasswordIsAuthenticated() throws Exception {
        assertEquals(Boolean.TRUE, authenticate("secret"));
    }

    @Test
    public void aWrongPasswordFails() throws Exception {
        assertEquals("failed", authenticate("guess"));
    }

    @Test
    public void discussionsOfTheUserLoadWithTheirFeatures() throws Exception {
        server.discussions.add("d1", "Team", alice.userId, "u2")
                .add("template", JsonParser.parseString("{\"id\":\"t1\",\"features\":[{\"id\":\"f1\",\"name\":\"Notes\",\"sort\":3}]}"));
        server.discussions.add("d2", "Others", "u2", "u3");
        Object[] answer = {null};

        new AuthManager(context).loadDiscussions(new ApiCallback3<List<Discussion>>() {
            @Override
            public void onSuccess(List<Discussion> result) {
                answer[0] = result;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        await(answer);

        @SuppressWarnings("unchecked")
        List<Discussion> discussions = (List<Discussion>) answer[0];
        assertEquals(1, discussions.size());
        assertEquals("Team", discussions.get(0).name);
        String featureJson = discussions.get(0).template.getFeatures().get(0).getJson();
        assertEquals(3, new JSONObject(featureJson).getInt("sort"));
        assertTrue(discussions.get(0).members.size() == 2);
    }
}
