/*
 * Checks that ContactSearcher.getContacts, given usernames, returns contacts only for the accounts
 * a fresh local AppServer knows, in the order they were asked for. An empty list of usernames
 * gives an empty result. Setup signs u1 in against the server and teardown stops it.
 */
package com.selnotro.atwork.api.sdk.contactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.Contact;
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
 * Looking people up by username: known ones come back, unknown ones are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearcherTest {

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
    public void knownUsernamesAreFound() {
        // Only these two accounts exist on the server, so the username nobody has no match.
        server.login.addAccount("alice", "pw", "Alice");
        server.login.addAccount("bob", "pw", "Bob");

        // nobody sits between the two known names. A result of size 2 therefore shows that unknown
        // usernames are dropped and leave no gap.
        List<Contact> contacts = ContactSearcher.getInstance().getContacts(context, Arrays.asList("alice", "nobody", "bob"));

        assertEquals(2, contacts.size());
        assertEquals("Alice", contacts.get(0).name);
        // bob's contact is second, matching the order asked. It carries the server's user id u-bob
        // rather than the username.
        assertEquals("u-bob", contacts.get(1).userId);
        // An empty list of usernames gives an empty list back, not null.
        assertTrue(ContactSearcher.getInstance().getContacts(context, Collections.emptyList()).isEmpty());
    }
}
