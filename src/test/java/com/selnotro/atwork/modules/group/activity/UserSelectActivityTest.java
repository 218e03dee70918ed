/*
 * Drives the contact picker screen through its friends list and its organization tree, then reads
 * what the screen handed back through UserListCache. startServer seeds a local server: the
 * signed-in user p1 follows p2, p3 and p4, and only p1 and p3 are placed in org1, with p3 inside
 * the R&D department. Each test builds a UserSelectControlAction, starts the screen with it,
 * clicks list rows by position and confirms with the title bar's right text. The row positions
 * therefore depend on the order in which the screen lists these seeded people.
 */
package com.selnotro.atwork.modules.group.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;

/**
 * Picking contacts among the friends or in the organization's tree, up to the control action's
 * most (the ones chosen before count too); OK hands the chosen ones back through UserListCache.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSelectActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // From here on, the app's API calls go to this test server.
        AtworkConfig.API_URL = server.url();
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("p1", "ann", "Ann", "d1");
        server.users.add("p2", "bob", "Bob", "d1");
        server.users.add("p3", "cid", "Cid", "d1");
        server.users.addFollowing("p1", "p2");
        server.users.addFollowing("p1", "p3");
        server.users.add("p4", "dan", "Dan", "d1");
        server.users.addFollowing("p1", "p4");
        server.contacts.addDepartment("org1", "rd", "R&D", "-1");
        server.contacts.place("org1", "p1", "-1");
        server.contacts.place("org1", "p3", "rd");
        Context context = RuntimeEnvironment.getApplication();
        // Signing in as p1 makes p1's followings the friends list; the last argument is the domain
        // the users were added under.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("p1"), null, "p1", "d1");
        // The org tab reads the current organization from this preference, so without it org1
        // would not be the tree shown.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // UserListCache is static, so picks left by an earlier test would otherwise show up in
        // picked().
        UserListCache.clearAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The limit toast keeps its message in its view's tag, and that tag is what is read here; null
     * means no toast has been shown yet.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return null == toast ? null : (String) toast.getView().getTag();
    }

    /**
     * Returns the ids of what the screen handed back, in the cache's order.
     */
    private static List<String> picked() {
        List<String> ids = new ArrayList<>();
        for (ShowListItem item : UserListCache.getShowListItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void friendsArePickedUpToTheMostAndGoBackWithTheOnesChosenBefore() throws Exception {
        User dan = new User();
        dan.userId = "p4";
        dan.name = "Dan";
        // Dan counts against the most of 2 before anything is clicked, so only one more pick is
        // allowed.
        UserSelectControlAction action = new UserSelectControlAction();
        action.setSelectAction(UserSelectActivity.SelectAction.CALENDAR);
        action.setSelectedItems(Collections.singletonList(dan));
        action.setMaxCount(2);
        Activity activity = Robolectric.buildActivity(UserSelectActivity.class,
                UserSelectActivity.newIntent(RuntimeEnvironment.getApplication(), action)).setup().get();
        ListView friends = activity.findViewById(R.id.lw_items);
        // Rows load from the server, so the test waits until all six are listed.
        waitFor(() -> 6 == friends.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.friends_title).getVisibility());

        friends.performItemClick(null, 1, 0);
        TextView ok = activity.findViewById(R.id.title_bar_common_right_text);
        // The count on OK covers only the new pick, not Dan.
        assertEquals("OK(1)", ok.getText().toString());
        // Dan, chosen before, isn't picked again.
        friends.performItemClick(null, 5, 0);
        assertEquals("OK(1)", ok.getText().toString());
        // A second new pick would make three with Dan, over the most of 2, so it is refused with a
        // toast and the count stays at one.
        friends.performItemClick(null, 3, 0);
        assertEquals("You can choose at most 2 contacts", latestToastText());
        assertEquals("OK(1)", ok.getText().toString());

        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The ones chosen before come first, then the new pick.
        assertEquals(List.of("p4", "p2"), picked());
    }

    @Test
    public void anEmployeeIsPickedInTheOrganizationsTree() throws Exception {
        UserSelectControlAction action = new UserSelectControlAction();
        // This test uses createIntent rather than newIntent, and its action has no most set.
        Activity activity = Robolectric.buildActivity(UserSelectActivity.class,
                UserSelectActivity.createIntent(RuntimeEnvironment.getApplication(), action)).setup().get();
        activity.findViewById(R.id.user_select_tab_org).performClick();
        ListView tree = activity.findViewById(R.id.user_select_org_tree);
        // Tree rows also come from the server; three rows show before anything opens.
        waitFor(() -> 3 == tree.getCount());

        // The root, then its department and its employee; the department opens and closes.
        tree.performItemClick(null, 1, 0);
        waitFor(() -> 4 == tree.getCount());
        // A second click on the same department row closes it at once, with no wait.
        tree.performItemClick(null, 1, 0);
        assertEquals(3, tree.getCount());
        tree.performItemClick(null, 1, 0);
        waitFor(() -> 4 == tree.getCount());
        // With the department open, row 2 is its employee p3.
        tree.performItemClick(null, 2, 0);

        activity.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(List.of("p3"), picked());
        // Tree picks come back as Employee items rather than User ones.
        assertTrue(UserListCache.getShowListItems().get(0) instanceof Employee);
    }
}
