/*
 * Tests UserManager against a local AppServer. Before each test, signIn empties the in-memory
 * UserCache maps, stores a login token for "me" and adds "me" as a server user. Each call answers
 * through a callback that writes into the shared answer field, and the test polls until that field
 * is set. The tests cover a lookup by id that fetches from the server and stores the user locally,
 * then answers later lookups from there. They also cover a 404 for an unknown id, a nickname
 * change that updates both the server and the stored user, and a refused addContact that leaves no
 * follow on the server.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.api.sdk.user.model.EmployeeInfoBody;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.cache.UserCache;
import com.velbevan.db.service.dao.UserDbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.AppServer;

/**
 * Screens look users up by id (memory, then the device's database, then the server) and the
 * account screen changes the login user's own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private AppServer server;
    private Context context;
    /**
     * Holds a User, an Integer error code or true, depending on the callback. JUnit creates a new
     * test instance for each test, so it starts as null every time.
     */
    private Object answer;

    @Before
    public void signIn() throws Exception {
        // The process's cache keeps the users that earlier tests looked up, by id and by username (some "bob" is a username).
        ((Map<?, ?>) ReflectionHelpers.getField(UserCache.getInstance(), "byId")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(UserCache.getInstance(), "byUsername")).clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // Here the server's sign-in token is stored along with user id "me" and the configured
        // domain.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        // The server needs a record for "me" so that the profile update in the nickname test has
        // something to change.
        server.users.add("me", "me.name", "Me", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * This one callback serves both loading tests: a loaded user or the numeric error code becomes
     * the answer.
     */
    private final ApiCallbacks.UserInfoCallback userCallback = new ApiCallbacks.UserInfoCallback() {
        @Override
        public void onUserLoaded(User user) {
            answer = user;
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            answer = errorCode;
        }
    };

    @Test
    public void userFoundOnTheServerIsStoredAndThenAnsweredLocally() throws Exception {
        server.users.add("bob", "bob.s", "Bob", AtworkConfig.DOMAIN_ID);

        // Bob exists only on the server at this point, so the lookup has to fetch him there.
        UserManager.getInstance().loadUserById(context, "bob", AtworkConfig.DOMAIN_ID, userCallback);
        waitFor(() -> answer != null);
        assertEquals("Bob", ((User) answer).name);
        // The fetched user must also have been written to the device's database.
        assertEquals("Bob", UserDbService.getInstance().queryUserById("bob").name);

        // The server's copy changes to "Robert"; a lookup that still returns "Bob" shows the
        // answer came from local storage and not from the server.
        server.users.user("bob").addProperty("name", "Robert");
        User again = UserManager.getInstance().findUserById(context, "bob", AtworkConfig.DOMAIN_ID);
        assertEquals("Bob", again.name);
    }

    @Test
    public void unknownUserReportsTheServersRefusal() throws Exception {
        UserManager.getInstance().loadUserById(context, "nobody", AtworkConfig.DOMAIN_ID, userCallback);
        waitFor(() -> answer != null);
        // The server's 404 reaches networkFail as the error code, boxed to Integer.
        assertEquals(404, answer);
        // A failed lookup stores nothing in the database.
        assertNull(UserDbService.getInstance().queryUserById("nobody"));
    }

    @Test
    public void changedNicknameReachesTheServerAndTheStoredUser() throws Exception {
        EmployeeInfoBody body = new EmployeeInfoBody();
        body.name = "Mee";
        // The field to change is named by the nickname string resource, and the body carries only
        // the new name.
        UserManager.getInstance().updateMyProfileField(context, context.getString(com.selnotro.atwork.oct.R.string.nickname), body,
                new ApiCallbacks.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        answer = true;
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        answer = errorCode;
                    }
                });
        waitFor(() -> answer != null);
        assertEquals(true, answer);
        JsonObject onServer = server.users.user("me");
        // The server's record for "me" has to show the new name.
        assertEquals("Mee", onServer.get("name").getAsString());
        // The stored login user is updated as well, not just the server.
        assertEquals("Mee", UserDbService.getInstance().queryUserById("me").name);
    }

    @Test
    public void removingAContactThatIsNotFollowedIsRefused() throws Exception {
        server.users.add("bob", "bob.s", "Bob", AtworkConfig.DOMAIN_ID);
        // Bob exists on the server, but "me" does not follow him, so the contact call ends in
        // networkFail.
        UserManager.getInstance().addContact(context, AtworkConfig.DOMAIN_ID, "bob", new UserManager.AddContactCallback() {
            @Override
            public void onSuccess() {
                answer = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer = errorCode;
            }
        });
        waitFor(() -> answer != null);
        assertEquals(404, answer);
        // After the refusal the server still has no follow from "me" to bob.
        assertTrue(!server.users.follows("me", "bob"));
    }
}
