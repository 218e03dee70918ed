/*
 * Passes OrgNotifyMessage objects built by notice into handleOrgNotify, then checks the results.
 * Notifications are looked up under FROM.hashCode(). The tests also check the unread count of the
 * notice session, the OrgApplyingActivity list, OrgDao rows and the current organization, and the
 * last test calls quitOrganization. Setup clears the cached organization codes, signs in as "me"
 * and registers the organization acme on the server. Only the tests that call join make "me" a
 * member.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.model.ApplyingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.organization.activity.OrgApplyingActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.OrganizationCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.dao.OrgApplyDao;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.db.service.dao.UnreadMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Organization notices as the IM connection hands them in: someone applies to join (a notification
 * that opens the applying list), the login user's own application, and an approval (the
 * organization fetched, stored and made current).
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationManagerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    /**
     * Fetched once in setup; posted reads notifications from it.
     */
    private NotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // the organization codes an earlier test's sync left held (the applying list lists each)
        OrganizationCache.getInstance().clearIds();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        server.orgs.add("acme", "Acme", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every notice is for acme named "Acme", with deliveryTime 1000 and a deliveryId derived from
     * the operation. The applicant goes into the addresser and the auditor into the auditor, and
     * an empty auditor is used for applications.
     */
    private static OrgNotifyMessage notice(String operation, String applicant, String auditor) {
        OrgNotifyMessage notice = new OrgNotifyMessage();
        notice.from = OrgNotifyMessage.FROM;
        notice.deliveryId = operation + "-1";
        notice.deliveryTime = 1000L;
        notice.mOperation = operation;
        notice.mOrgCode = "acme";
        notice.mOrgName = "Acme";
        notice.mAddresser.userId = applicant;
        notice.mAddresser.displayName = applicant;
        notice.mAuditor.userId = auditor;
        notice.mAuditor.displayName = auditor;
        return notice;
    }

    /**
     * Returns null when nothing was posted under that id, which the ignored-application test
     * relies on.
     */
    private Notification posted() {
        return shadowOf(notifications).getNotification(OrgNotifyMessage.FROM.hashCode());
    }

    @Test
    public void anApplicationToASyncedOrganizationNotifiesAndTheApplyingListShowsIt() throws InterruptedException {
        server.orgs.join("acme", "me");
        OrgApplyManager.getInstance().syncOrgApplies(context);
        // The application is handled only once acme is among the local organization codes, the
        // synced case the test names.
        waitFor(() -> OrgDao.getInstance().getOrgCodes(context).contains("acme"));

        OrgNotifyMessage application = notice(OrgNotifyMessage.Operation.APPLYING, "bob", "");
        OrganizationManager.getInstance().handleOrgNotify(application, true);

        Notification notification = posted();
        assertNotNull(notification);
        assertEquals(OrgApplyingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The FROM notice session holds one unread message after one notice.
        assertEquals(1, ChatSessionManager.getInstance().getSessionById(OrgNotifyMessage.FROM, null).getUnreadCount());

        // Saves the application row that the applying screen lists, under the name "Acme".
        OrgApplyManager.getInstance().saveOrgApply(application, "Acme");
        OrgApplyingActivity screen = Robolectric.buildActivity(OrgApplyingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lw_applying_org);
        // The list is filled asynchronously, so the test waits for its first row.
        waitFor(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("Acme", ((ApplyingItem) list.getItemAtPosition(0)).orgName);

        // a tap opens the organization's applications page and marks the notice read
        shadowOf(list).performItemClick(0);
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Session notices = ChatSessionManager.getInstance().getSessionById(OrgNotifyMessage.FROM, null);
        // The unread count drops asynchronously after the tap.
        waitFor(() -> notices.getUnreadCount() == 0);
        assertEquals(0, notices.getUnreadCount());
    }

    @Test
    public void theLoginUsersOwnApplicationIsIgnored() {
        // The applicant is the signed-in user "me", so no notification may be posted.
        OrganizationManager.getInstance().handleOrgNotify(notice(OrgNotifyMessage.Operation.APPLYING, "me", ""), true);

        assertNull(posted());
    }

    @Test
    public void anApprovalStoresTheOrganizationFromTheServerAndMakesItCurrent() throws InterruptedException {
        server.orgs.join("acme", "me");

        OrganizationManager.getInstance().handleOrgNotify(notice(OrgNotifyMessage.Operation.APPROVED, "me", "alice"), true);

        // Asserted before waiting: the organization becomes current at once, while its record is
        // fetched later.
        assertEquals("acme", PersonalShareInfo.getInstance().getCurrentOrg(context));
        waitFor(() -> null != OrgDao.getInstance().getOrg("acme"));
        // The name comes from the server's record of acme.
        assertEquals("Acme", OrgDao.getInstance().getOrg("acme").name);
        Session chat = ChatSessionManager.getInstance().getSessionById(OrgNotifyMessage.FROM, null);
        // The last message text in the notice session must mention the organization's name.
        assertTrue(chat.lastMessageText.contains("Acme"));
    }

    @Test
    public void quittingAnOrganizationDropsItsApplicationsAndUnreadNotices() throws InterruptedException {
        server.orgs.join("acme", "me");
        // An application row and a raw unread row are seeded for the notice session under acme, so
        // the quit has to remove both.
        OrgApplyManager.getInstance().saveOrgApply(notice(OrgNotifyMessage.Operation.APPLYING, "bob", ""), "Acme");
        BaseDao.getWritableDb().execSQL("insert into unread_message_ (msg_id_, session_id_, org_code_) values (?, ?, ?)",
                new Object[]{"applying-1", OrgNotifyMessage.FROM, "acme"});

        // A one-element array lets the anonymous callback set the flag, because a captured local
        // must be effectively final.
        boolean[] quit = {false};
        OrganizationManager.getInstance().quitOrganization(context, "acme", new OrganizationManager.QuitCallback() {
            @Override
            public void onSuccess() {
                quit[0] = true;
            }

            // Nothing is recorded on failure, so quit[0] is set only by onSuccess.
            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> quit[0]);

        // No stored application may remain.
        assertTrue(OrgApplyDao.getInstance().getAllOrgApplies().isEmpty());
        assertTrue(UnreadMessageDao.getInstance().findMsgIdsByOrgCode("acme").isEmpty());
    }
}
