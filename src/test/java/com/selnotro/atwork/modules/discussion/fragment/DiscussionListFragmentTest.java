/*
 * Checks the group list in two hosts: DiscussionListActivity and the groups tab of
 * UserSelectActivity. No server is started, and the groups come from DiscussionDao2 through
 * keepGroups. signIn sets a token for u1 and clears the manager's cache and UserListCache. The
 * first test sees the empty view, stores two groups, then builds a new screen. It checks that
 * tapping a row opens ChatDetailActivity with that group's id. The second test taps a group in the
 * user picker and expects it in UserListCache after OK.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionListActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The groups: listed from this device, a tap opens the chat; in the user-select screen a tap picks the group. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionListFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void signIn() {
        // A fixed token signs in u1 of domain d1, with nothing to check it against.
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), "token", null, "u1", "d1");
        DiscussionManager.getInstance().clearCache();
        UserListCache.clearAll();
    }

    /**
     * Stores Team as lg1 and Lunch as lg2 in the device store only.
     */
    private static void keepGroups() {
        Discussion team = new Discussion();
        team.discussionId = "lg1";
        team.name = "Team";
        Discussion lunch = new Discussion();
        lunch.discussionId = "lg2";
        lunch.name = "Lunch";
        DiscussionDao2.getInstance().insertDiscussions(Arrays.asList(team, lunch));
    }

    @Test
    public void theGroupsAreListedAndATapOpensTheChat() throws Exception {
        // No group is stored yet, so this screen shows the empty view.
        Activity empty = Robolectric.buildActivity(DiscussionListActivity.class).setup().get();
        View none = empty.findViewById(R.id.layout_no_discussions);
        waitFor(() -> View.VISIBLE == none.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());

        keepGroups();
        // A new screen is built after storing, so the list reads the two groups.
        Activity activity = Robolectric.buildActivity(DiscussionListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lw_items);
        waitFor(() -> 2 == list.getCount());
        // Row 0's view is built straight from the adapter, because the test does not fix the
        // list's order.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.discussion_list_head_title);
        String first = title.getText().toString();

        // The arguments are a null view, position 0 and id 0.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // If row 0 reads "Team", its id is lg1; otherwise row 0 is Lunch, lg2.
        assertEquals("Team".equals(first) ? "lg1" : "lg2", chat.getStringExtra("Identifier"));
    }

    @Test
    public void inTheUserSelectScreenATapPicksTheGroup() throws Exception {
        keepGroups();
        Activity activity = Robolectric.buildActivity(UserSelectActivity.class,
                UserSelectActivity.newIntent(RuntimeEnvironment.getApplication(), new UserSelectControlAction())).setup().get();
        activity.findViewById(R.id.user_select_tab_groups).performClick();
        // The groups tab's list appears only after the tab is opened, so the test waits for it.
        waitFor(() -> null != activity.findViewById(R.id.user_select_groups).findViewById(R.id.lw_items));
        ListView list = activity.findViewById(R.id.user_select_groups).findViewById(R.id.lw_items);
        waitFor(() -> 2 == list.getCount());
        // The group in row 1 is read before the tap, so its id can be compared after OK.
        Discussion picked = (Discussion) list.getItemAtPosition(1);

        list.performItemClick(null, 1, 0);
        TextView ok = activity.findViewById(R.id.title_bar_common_right_text);
        // The counter in brackets shows one group picked.
        assertEquals("OK(1)", ok.getText().toString());
        ok.performClick();
        // The group is the first item in the cache, matched by getId against discussionId.
        assertEquals(picked.discussionId, UserListCache.getShowListItems().get(0).getId());
    }
}
