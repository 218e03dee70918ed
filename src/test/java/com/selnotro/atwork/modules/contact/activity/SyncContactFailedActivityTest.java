/*
 * Checks the screen that lists contacts whose sync failed, against a local AppServer. Each test
 * points AtworkConfig.API_URL at the server, signs u1 in with a token from it, and stops the
 * server in a finally block so a failed assertion still releases it. The first test passes a User
 * and an Employee, checks the title count and a row's number, and checks that tapping the User
 * opens the personal card. The second test destroys the screen before the lookup answers and
 * checks that nothing is started.
 */
package com.selnotro.atwork.modules.contact.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.UserDbService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.AppServer;

/** The contacts that could not be synced: each with its number; a tap opens the card from the server. */
@RunWith(RobolectricTestRunner.class)
public class SyncContactFailedActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theFailedContactsAreListedAndATapOpensTheCard() throws Exception {
        AppServer server = AppServer.start();
        try {
            // API_URL is a static field, so it is set before sign-in and before the screen makes
            // any request.
            AtworkConfig.API_URL = server.url();
            // u2 exists on the server, so the tap on Bob has a user to fetch.
            server.users.add("u2", "bob", "Bob", "d1");
            LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("u1"), null, "u1", "d1");
            User bob = new User();
            bob.userId = "u2";
            bob.domainId = "d1";
            bob.name = "Bob";
            bob.phone = "555-1";
            // Cid is an Employee rather than a User, so the list must take both kinds of
            // ShowListItem; his row is checked for the mobile field.
            Employee cid = new Employee();
            cid.userId = "u3";
            cid.name = "Cid";
            cid.mobile = "555-2";
            ArrayList<ShowListItem> failed = new ArrayList<>();
            failed.add(bob);
            failed.add(cid);
            Activity activity = Robolectric.buildActivity(SyncContactFailedActivity.class,
                    SyncContactFailedActivity.getIntent(RuntimeEnvironment.getApplication(), failed)).setup().get();

            // The title carries the count of failed items, two here.
            assertEquals("Not synced (2)", ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());
            ListView list = activity.findViewById(R.id.lv_record_sync_failed);
            assertEquals(2, list.getCount());
            // getView is called with no convertView to build row 1, which is Cid's, whatever is
            // laid out on screen.
            TextView mobile = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_mobile);
            assertEquals("555-2", mobile.getText().toString());

            // A null view is enough for the item listener; position 0 is Bob.
            list.performItemClick(null, 0, 0);
            // The card opens only after the lookup answers, so the test polls for it.
            waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
            Intent card = shadowOf(activity).getNextStartedActivity();
            assertEquals(PersonalInfoActivity.class.getName(), card.getComponent().getClassName());
            // The card must receive the user parcelled in the intent, here u2.
            assertEquals("u2", ((User) card.getParcelableExtra(PersonalInfoActivity.DATA_USER)).userId);
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingTheScreenBeforeTheCardComesBackOpensNothing() throws Exception {
        AppServer server = AppServer.start();
        try {
            AtworkConfig.API_URL = server.url();
            // Only this test's tap fetches u-dan, so its arrival in the local database marks the
            // end of the lookup.
            server.users.add("u-dan", "dan", "Dan", "d1");
            LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("u1"), null, "u1", "d1");
            User dan = new User();
            dan.userId = "u-dan";
            dan.domainId = "d1";
            dan.name = "Dan";
            ArrayList<ShowListItem> failed = new ArrayList<>();
            failed.add(dan);
            ActivityController<SyncContactFailedActivity> screen = Robolectric.buildActivity(SyncContactFailedActivity.class,
                    SyncContactFailedActivity.getIntent(RuntimeEnvironment.getApplication(), failed)).setup();

            ((ListView) screen.get().findViewById(R.id.lv_record_sync_failed)).performItemClick(null, 0, 0);
            // The screen is torn down right after the tap, before the lookup can answer.
            screen.pause().stop().destroy();
            // The lookup stores the user it fetched, then posts its answer to the main thread.
            waitFor(() -> null != UserDbService.getInstance().queryUserById("u-dan"));
            // Runs the answer posted to the main thread, which must find the screen gone.
            shadowOf(Looper.getMainLooper()).idle();

            // peek leaves the queue untouched; null means no card was started after the screen was
            // destroyed.
            assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
