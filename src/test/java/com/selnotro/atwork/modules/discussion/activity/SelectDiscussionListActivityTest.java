/*
 * Checks the group picker opened through newIntent with a DiscussionSelectControlAction, with
 * groups seeded only in the manager's cache. The first test sets a limit of one and taps two rows.
 * Only the first tap checks a row, and the confirm button returns RESULT_OK with the picked groups
 * as a parcelable list under DATA_DISCUSSION_LIST. The second test starts with d1 already picked,
 * taps d2 and rebuilds the screen. It then expects both groups back, so picks survive the rebuild.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking the groups a red envelope goes to, as the wallet opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class SelectDiscussionListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static Discussion discussion(String id) {
        Discussion discussion = new Discussion();
        discussion.discussionId = id;
        // A name such as "group d1", so the rows differ in their titles too.
        discussion.name = "group " + id;
        return discussion;
    }

    @Test
    public void picksUpToTheMaxAndHandsThemBack() {
        DiscussionManager.getInstance().replaceCache(Arrays.asList(discussion("d1"), discussion("d2")));
        DiscussionSelectControlAction action = new DiscussionSelectControlAction();
        action.setMaxCount(1);
        Activity picker = Robolectric.buildActivity(SelectDiscussionListActivity.class,
                SelectDiscussionListActivity.newIntent(RuntimeEnvironment.getApplication(), action)).setup().get();
        ListView list = picker.findViewById(R.id.lv_select_discussion);

        shadowOf(list).performItemClick(0);
        // With a limit of 1, this second tap leaves row 1 unchecked.
        shadowOf(list).performItemClick(1);
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        // The title bar's right text confirms the pick and sets the result.
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<Discussion> picked = shadow.getResultIntent().getParcelableArrayListExtra(SelectDiscussionListActivity.DATA_DISCUSSION_LIST);
        assertEquals(1, picked.size());
        // Row 0 is d1, the first group put in the cache.
        assertEquals("d1", picked.get(0).getId());
    }

    @Test
    public void aGroupPickedBeforeTheScreenIsRebuiltIsHandedBackToo() {
        DiscussionManager.getInstance().replaceCache(Arrays.asList(discussion("d1"), discussion("d2")));
        DiscussionSelectControlAction action = new DiscussionSelectControlAction();
        // The ids go in as an ArrayList holding only d1.
        action.setSelectedIds(new ArrayList<>(Arrays.asList("d1")));
        // No maximum is set here, unlike the first test.
        ActivityController<SelectDiscussionListActivity> controller = Robolectric.buildActivity(SelectDiscussionListActivity.class,
                SelectDiscussionListActivity.newIntent(RuntimeEnvironment.getApplication(), action)).setup();
        shadowOf((ListView) controller.get().findViewById(R.id.lv_select_discussion)).performItemClick(1);

        // recreate() destroys the screen and builds it again through saved state. d1 comes from
        // the action and d2 from the tap before, which gives two.
        Activity picker = controller.recreate().get();
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        List<Discussion> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(SelectDiscussionListActivity.DATA_DISCUSSION_LIST);
        assertEquals(2, picked.size());
    }
}
