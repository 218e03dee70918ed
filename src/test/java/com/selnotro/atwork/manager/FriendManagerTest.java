/*
 * Feeds FriendNotifyMessage objects into handleFriendNotify as if the IM connection had delivered
 * them. The tests then check the effects: pending request ids in PersonalShareInfo, a posted
 * notification, and the friends cache filled from the server's user records. A third test runs
 * queryFriendApplications against applications held on the server. Setup clears the singleton's
 * cache, starts the server, signs in as "me" and registers the users me and bob there.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.friend.FriendApplicationsKt;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.AppServer;

/**
 * Friend notices as the IM connection hands them in (a request, an approval), and the request
 * list the new-friends screen refreshes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendManagerTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The manager keeps the friends that earlier tests loaded.
        FriendManager.getInstance().clearCache();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // The token comes from server.signIn, so the server answers requests as "me".
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        // Both users exist on the server so that an approval can be resolved to a full user
        // record; the server's display name "Bob" differs from the notice's "bob".
        server.users.add("me", "me.name", "Me", AtworkConfig.DOMAIN_ID);
        server.users.add("bob", "bob.s", "Bob", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a notice with the FROM sender, a deliveryId derived from the operation, and the given
     * addresser and operator in the configured domain. The addresser is filled in place, while the
     * operator gets a new Operator object.
     */
    private static FriendNotifyMessage notice(FriendNotifyMessage.Operation operation, String addresser, String operator) {
        FriendNotifyMessage notice = new FriendNotifyMessage();
        notice.from = FriendNotifyMessage.FROM;
        notice.deliveryId = operation + "-1";
        notice.operation = operation;
        notice.addresser.userId = addresser;
        notice.addresser.domainId = AtworkConfig.DOMAIN_ID;
        notice.addresser.name = addresser;
        notice.operator = new FriendNotifyMessage.Operator();
        notice.operator.userId = operator;
        notice.operator.domainId = AtworkConfig.DOMAIN_ID;
        return notice;
    }

    @Test
    public void aRequestIsMarkedNewAndItsNotificationOpensTheRequestsPage() {
        FriendManager.getInstance().handleFriendNotify(notice(FriendNotifyMessage.Operation.APPLYING, "bob", "bob"), true);

        assertTrue(PersonalShareInfo.getInstance().getFriendApplyIds(context).contains("bob"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the id FROM.hashCode(), the id the test expects the
        // manager to post it with.
        Notification notification = shadowOf(notifications).getNotification(FriendNotifyMessage.FROM.hashCode());
        assertNotNull(notification);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void approvingARequestAddsTheFriendAsTheServerKnowsThem() throws InterruptedException {
        // An APPROVED notice where the signed-in user "me" is the operator and bob is the
        // addresser.
        FriendManager.getInstance().handleFriendNotify(notice(FriendNotifyMessage.Operation.APPROVED, "bob", "me"), true);
        waitFor(() -> FriendManager.getInstance().containsFriend("bob"));

        assertTrue(FriendManager.getInstance().containsFriend("bob"));
        // The name "Bob" can only come from the server record, not from the notice's "bob". get(0)
        // relies on the cache being empty at the start, which clearCache in setup ensures.
        User bob = FriendManager.getInstance().getFriendsCache().get(0);
        assertEquals("Bob", bob.name);

    }

    @Test
    public void theRequestListKeepsOnlyTheRequestsStillWaiting() throws InterruptedException {
        server.users.add("carl", "carl.s", "Carl", AtworkConfig.DOMAIN_ID);
        // The server holds one request that is still APPLYING and one that is already APPROVED.
        server.users.applyFriend("bob", "me", "APPLYING");
        server.users.applyFriend("carl", "me", "APPROVED");
        // The local set is seeded with "old" so that the refresh can be detected.
        PersonalShareInfo.getInstance().setFriendApplicationUserIds(context, Collections.singleton("old"));

        FriendApplicationsKt.queryFriendApplications(FriendManager.getInstance(), context);
        // "old" disappearing shows that the stored set was replaced, not merged.
        waitFor(() -> !PersonalShareInfo.getInstance().getFriendApplyIds(context).contains("old"));

        // Only bob remains: carl's approved request is dropped and the seeded "old" is gone.
        assertEquals(Collections.singleton("bob"), PersonalShareInfo.getInstance().getFriendApplyIds(context));
    }
}
