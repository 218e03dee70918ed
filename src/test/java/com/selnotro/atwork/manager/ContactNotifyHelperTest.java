/*
 * Feeds ContactNotifyHelper.handleNotifyMessage an ADDED notice and then a REMOVED notice for
 * carol, a user seeded on a local AppServer. The results are checked through UserManager's follow
 * state and UserDbService's stored users. Following changes before the call returns, while the
 * fetched details reach the database later, which is why the test waits for the row.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ContactNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.UserDbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * A contact notice: an added contact is followed and its details are fetched and stored; a
 * removed one is no longer followed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactNotifyHelperTest {

    /**
     * Started and signed in as "me" before each test, and stopped after it.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        // carol must exist on the server so that fetching her details after the ADDED notice has a
        // user to return.
        server.users.add("carol", "carol.c", "Carol", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Both notices carry the same contact, carol in AtworkConfig.DOMAIN_ID; only the operation
     * differs.
     */
    private static ContactNotifyMessage notice(ContactNotifyMessage.Operation operation) {
        ContactNotifyMessage message = new ContactNotifyMessage();
        message.mOperation = operation;
        message.mContact = new User();
        message.mContact.userId = "carol";
        message.mContact.domainId = AtworkConfig.DOMAIN_ID;
        return message;
    }

    @Test
    public void addedContactIsFollowedAndStoredThenRemoved() throws Exception {
        ContactNotifyHelper.handleNotifyMessage(notice(ContactNotifyMessage.Operation.ADDED), false);
        // Checked with no wait, so following must be set by the time handleNotifyMessage returns.
        // The stored user is only waited for afterwards.
        assertTrue(UserManager.getInstance().isFollowing("carol"));
        waitFor(() -> UserDbService.getInstance().queryUserById("carol") != null);
        assertNotNull(UserDbService.getInstance().queryUserById("carol"));

        // After REMOVED only the follow state is checked; the stored user row is left as it is.
        ContactNotifyHelper.handleNotifyMessage(notice(ContactNotifyMessage.Operation.REMOVED), false);
        assertFalse(UserManager.getInstance().isFollowing("carol"));
    }
}
