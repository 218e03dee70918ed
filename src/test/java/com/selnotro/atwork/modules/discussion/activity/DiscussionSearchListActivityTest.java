/*
 * Drives the group picker into its search screen and checks what the search shows. The search
 * helper taps the picker's search button, builds the search screen from the intent the picker
 * recorded, types a keyword and runs the main looper for 800 ms. One test stores two groups in
 * both the device store and the manager's cache. It then picks the single group found for "lun"
 * and reads the checks back from the picker's own list. The other test fills only the cache and
 * expects the no-result view.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Searching the groups from the group picker: a found group picked there is picked in the picker too. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionSearchListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Only the id and name are set; every other field keeps what a new Discussion holds.
     */
    private static Discussion discussion(String id, String name) {
        Discussion discussion = new Discussion();
        discussion.discussionId = id;
        discussion.name = name;
        return discussion;
    }

    private static Activity search(Activity picker, String keyword) throws InterruptedException {
        picker.findViewById(R.id.select_discussion_search).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so a second call would
        // see only a later one.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // Fails at once if the search button started anything other than the search screen.
        assertEquals(DiscussionSearchListActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(DiscussionSearchListActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText(keyword);
        // Runs the paused main looper 800 ms ahead, so work the typing posted with a delay of up
        // to that long runs before the screen is returned.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        return search;
    }

    @Test
    public void aFoundGroupPickedInTheSearchIsPickedInThePicker() throws Exception {
        List<Discussion> groups = Arrays.asList(discussion("s1", "Lunch"), discussion("s2", "Team"));
        DiscussionDao2.getInstance().insertDiscussions(groups);
        DiscussionManager.getInstance().replaceCache(groups);
        DiscussionSelectControlAction action = new DiscussionSelectControlAction();
        // A limit of 2 leaves room for the one group picked in the search.
        action.setMaxCount(2);
        Activity picker = Robolectric.buildActivity(SelectDiscussionListActivity.class,
                SelectDiscussionListActivity.newIntent(RuntimeEnvironment.getApplication(), action)).setup().get();

        Activity search = search(picker, "lun");
        RecyclerView results = search.findViewById(R.id.rv_result);
        // The adapter can be unset at first, so it is checked for null before its count; the test
        // expects exactly one of the two groups.
        waitFor(() -> null != results.getAdapter() && 1 == results.getAdapter().getItemCount());
        assertEquals(1, results.getAdapter().getItemCount());
        // Measure specs of 0 are UNSPECIFIED, and the layout at 1000 by 1000 makes the
        // RecyclerView create its rows, so getChildAt(0) has a view to tap.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        results.getChildAt(0).performClick();

        ListView list = picker.findViewById(R.id.lv_select_discussion);
        // The test does not fix the list's order. If row 0 holds "Team", lunch is 1 and 1 - lunch,
        // 0, is Team's row.
        int lunch = "Lunch".equals(list.getItemAtPosition(0)) ? 0 : 1;
        assertTrue(list.isItemChecked(lunch));
        assertFalse(list.isItemChecked(1 - lunch));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        // Only the cache holds a group here, and its name does not contain "nothing".
        DiscussionManager.getInstance().replaceCache(Arrays.asList(discussion("s3", "Lunch")));
        DiscussionSelectControlAction action = new DiscussionSelectControlAction();
        action.setMaxCount(2);
        Activity picker = Robolectric.buildActivity(SelectDiscussionListActivity.class,
                SelectDiscussionListActivity.newIntent(RuntimeEnvironment.getApplication(), action)).setup().get();

        Activity search = search(picker, "nothing");
        View none = search.findViewById(R.id.ll_no_result);
        // The no-result view is shown after the search runs, so the test waits until it is
        // visible.
        waitFor(() -> View.VISIBLE == none.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
