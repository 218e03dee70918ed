/*
 * Tests AuthManager against an AppServer on which the account alice with password secret is
 * registered and signed in. Each test then checks one call: the password check with and without
 * RSA, loading discussions, syncing followed users as contacts, and saving the login endpoint.
 * Results come back through callbacks. Tests copy each result into a one-element array and wait
 * until it is set.
 */
package com.selnotro.atwork.api.sdk.auth;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointPostJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactSyncResponse;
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

    /**
     * RSA_AUTH_ENABLED is a static flag, so it is reset here. Otherwise a test that turns it on
     * would change every later test.
     */
    @After
    public void stopServer() {
        AtworkConfig.RSA_AUTH_ENABLED = false;
        server.stop();
    }

    /**
     * Returns Boolean true or false from onAuthenticated, or the Integer error code from
     * onFailure. The caller can tell the two apart by type. The wait ends as soon as either
     * callback sets the array.
     */
    private Object authenticate(String password) throws InterruptedException {
        Object[] answer = {null};
        new AuthManager(context).authenticate(context, password, null, new AuthManager.AuthCallback() {
            @Override
            public void onAuthenticated(boolean isSuccess) {
                answer[0] = isSuccess;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theUsersOwnPasswordIsAuthenticated() throws Exception {
        assertEquals(Boolean.TRUE, authenticate("secret"));
    }

    @Test
    public void aWrongPasswordFails() throws Exception {
        // A wrong password is reported through onFailure with code 201004, not as
        // onAuthenticated(false).
        assertEquals(201004, authenticate("guess"));
    }

    @Test
    public void aPasswordSentEncryptedWithTheServersKeyIsAuthenticated() throws Exception {
        // With RSA on, the same right and wrong passwords must give the same results as in the
        // plain tests.
        AtworkConfig.RSA_AUTH_ENABLED = true;

        assertEquals(Boolean.TRUE, authenticate("secret"));
        assertEquals(201004, authenticate("guess"));
    }

    @Test
    public void discussionsOfTheUserLoadWithTheirFeatures() throws Exception {
        // d1 includes alice and carries a template with one feature of sort 3. d2 has only u2 and
        // u3, so alice's load must return d1 alone.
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
        waitFor(() -> answer[0] != null);

        @SuppressWarnings("unchecked")
        List<Discussion> discussions = (List<Discussion>) answer[0];
        assertEquals(1, discussions.size());
        assertEquals("Team", discussions.get(0).name);
        // The feature keeps its raw JSON, so the sort value 3 is read back from it.
        String featureJson = discussions.get(0).template.getFeatures().get(0).getJson();
        assertEquals(3, new JSONObject(featureJson).getInt("sort"));
        assertTrue(discussions.get(0).members.size() == 2);
    }

    @Test
    public void followedUsersSyncAsContacts() throws Exception {
        server.users.add("u2", "bob", "Bob", "d1");
        String token = LoginUserInfo.getInstance().getLoginToken(context).accessToken;
        // Alice follows u2 through a direct POST that carries her access token. The sync must then
        // return u2 as the single contact, Bob.
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "users/" + alice.userId + "/followings/u2?access_token=" + token, "{}").isRequestSuccess());
        Object[] answer = {null};

        new AuthManager(context).syncContacts(new ApiCallback3<ContactSyncResponse>() {
            @Override
            public void onSuccess(ContactSyncResponse result) {
                answer[0] = result;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        waitFor(() -> answer[0] != null);

        ContactSyncResponse contacts = (ContactSyncResponse) answer[0];
        assertEquals(1, contacts.result.size());
        assertEquals("Bob", contacts.result.get(0).contact.name);
    }

    @Test
    public void theLoginEndpointIsSavedOnlyWhenTheServerGivesOne() {
        Object[] saved = {null};
        AuthManager.LoginEndpointCallback callback = new AuthManager.LoginEndpointCallback() {
            @Override
            public void onEndpointSaved() {
                saved[0] = LoginEndpointResponseJSON.getSavedEndpoint(context);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                saved[0] = errorCode;
            }
        };
        // A token the server never issued is refused with 401. The callback's networkFail records
        // that code, and no endpoint is saved.
        LoginUserInfo.LoginToken stranger = new LoginUserInfo.LoginToken();
        stranger.accessToken = "unknown";
        LoginUserInfo.getInstance().setLoginToken(context, stranger);

        // The asserts follow the call directly, without waitFor, so this test relies on the
        // callback having run before submitLoginEndpoint returns.
        new AuthManager(context).submitLoginEndpoint(new LoginEndpointPostJson(), callback);
        assertEquals(401, saved[0]);
        assertNull(LoginEndpointResponseJSON.getSavedEndpoint(context));

        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = alice.userId;
        token.accessToken = server.signIn(alice.userId);
        LoginUserInfo.getInstance().setLoginToken(context, token);
        new AuthManager(context).submitLoginEndpoint(new LoginEndpointPostJson(), callback);
        // Once signed in properly, the saved endpoint equals the server's URL.
        assertEquals(server.url(), saved[0]);
    }
}
