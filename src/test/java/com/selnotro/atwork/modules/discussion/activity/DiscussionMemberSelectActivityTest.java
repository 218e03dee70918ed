/*
 * Tests the member picker for a group: it lists the group's members except the signed-in user,
 * limits how many can be picked, and hands the picks back through UserListCache, not the result
 * intent. The screen is driven by a DiscussionMemberSelectControlAction naming the group; the
 * group is loaded from the in-process AppServer. The seeded group g1 has members u1, u2 and u3 and
 * the user signs in as u1, so the list holds two headers plus Bob and Cid. Two tests name a group
 * the server does not have and expect a toast and no picks.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.DiscussionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Picking members of a group: the group's members are listed, the picked ones go back through UserListCache. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionMemberSelectActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        server.users.add("u3", "cid", "Cid", "d1");
        server.discussions.add("g1", "Team", "u1", "u2", "u3");
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        // Clears UserListCache, so picks from an earlier test do not count here.
        UserListCache.clearAll();
    }

    @After
    public void stopServer() {
        DiscussionManager.getInstance().clearCache();
        server.stop();
    }

    private Activity open(DiscussionMemberSelectControlAction controlAction) throws InterruptedException {
        ActivityController<DiscussionMemberSelectActivity> controller = Robolectric.buildActivity(DiscussionMemberSelectActivity.class,
                DiscussionMemberSelectActivity.newIntent(context, controlAction)).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.discussion_at_list_view);
        // Waits for 4 rows: the two headers plus Bob and Cid.
        waitFor(() -> 4 == list.getCount());
        return activity;
    }

    private static int positionOf(ListView list, String userId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Returns the first row holding a ShowListItem with this id; other rows are skipped.
            if (item instanceof ShowListItem && userId.equals(((ShowListItem) item).getId())) {
                return i;
            }
        }
        // -1 means the user is not listed.
        return -1;
    }

    @Test
    public void theGroupsMembersAreListedAndThePickedOnesGoBack() throws Exception {
        DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
        controlAction.setName("g1");
        controlAction.setMultiple(true);
        Activity activity = open(controlAction);
        ListView list = activity.findViewById(R.id.discussion_at_list_view);
        // the search and "@all" headers, then the members but the login user
        assertEquals(4, list.getCount());
        assertEquals(-1, positionOf(list, "u1"));

        int bob = positionOf(list, "u2");
        // A click with a null view picks the row at that position; the id argument is unused here.
        list.performItemClick(null, bob, 0);
        TextView sure = activity.findViewById(R.id.tv_sure);
        // The OK label counts the picks: one pick shows "OK(1)".
        assertEquals("OK(1)", sure.getText().toString());

        sure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picks come back in UserListCache, not in the result intent.
        List<ShowListItem> picked = UserListCache.getShowListItems();
        assertEquals(1, picked.size());
        assertEquals("u2", picked.get(0).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPickIsRefusedAndThePickLimitHolds() throws Exception {
        DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
        controlAction.setName("g1");
        controlAction.setMultiple(true);
        controlAction.setMaxSelect(1);
        Activity activity = open(controlAction);
        ListView list = activity.findViewById(R.id.discussion_at_list_view);

        activity.findViewById(R.id.tv_sure).performClick();
        // OK with nothing picked leaves the screen open.
        assertTrue(!activity.isFinishing());

        list.performItemClick(null, positionOf(list, "u2"), 0);
        // With maxSelect 1, a second pick is not taken, so the count stays at 1.
        list.performItemClick(null, positionOf(list, "u3"), 0);
        assertEquals("OK(1)", ((TextView) activity.findViewById(R.id.tv_sure)).getText().toString());
    }

    @Test
    public void aGroupThatIsGoneIsToldOf() throws Exception {
        DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
        controlAction.setName("gone");
        // No members are given, so the screen has nothing to list once the server does not find
        // the group.
        controlAction.setMembers(new ArrayList<>());
        ActivityController<DiscussionMemberSelectActivity> controller = Robolectric.buildActivity(DiscussionMemberSelectActivity.class,
                DiscussionMemberSelectActivity.newIntent(context, controlAction)).setup();
        ListView list = controller.get().findViewById(R.id.discussion_at_list_view);
        String gone = context.getString(R.string.discussion_not_found);
        waitFor(() -> null != ShadowToast.getLatestToast());
        // This toast keeps its text as the view's tag, so that is what the test compares.
        assertEquals(gone, ShadowToast.getLatestToast().getView().getTag());
        // only the two headers: nothing to pick from
        assertEquals(2, list.getCount());
    }

    @Test
    public void selectAllInAGroupThatIsGonePicksNothing() throws Exception {
        DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
        controlAction.setName("gone");
        controlAction.setMultiple(true);
        Activity activity = Robolectric.buildActivity(DiscussionMemberSelectActivity.class,
                DiscussionMemberSelectActivity.newIntent(context, controlAction)).setup().get();
        waitFor(() -> null != ShadowToast.getLatestToast());

        // Select-all in a group that is not found leaves UserListCache empty, and the screen stays
        // open.
        activity.findViewById(R.id.discussion_at_select_all).performClick();
        assertTrue(UserListCache.getShowListItems().isEmpty());
        assertTrue(!activity.isFinishing());
    }
}
