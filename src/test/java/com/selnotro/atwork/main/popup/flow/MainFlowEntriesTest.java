/*
 * Checks how MainFlowEntries splits MainFlowEntryAction values between the row above the chat
 * list, the title bar, the search bar and the plus popups. Checks also that MainFlowEntryAdapter
 * shows a row of those entries and reports taps. The lists depend on
 * AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.assignment, on a stored create_org_allowed preference
 * and on the screen size set by Robolectric qualifiers. One test changes the assignment flag in
 * place, so restoreConfig sets it back after every test.
 */
package com.selnotro.atwork.main.popup.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.feature.main.adapter.MainFlowEntryAdapter;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selnotro.atwork.modules.main.model.MainFlowEntryAction.*;

@RunWith(RobolectricTestRunner.class)
public class MainFlowEntriesTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @After
    public void restoreConfig() {
        // Back to true, the value the tests expect at their start; otherwise the false set in
        // chatListShows... would carry into later tests in the same process.
        AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.assignment = true;
    }

    @Test
    public void chatListShowsThreeEntriesAboveAndTheRestInThePlusMenu() {
        // On a phone the search bar is shown, so the title bar keeps only the plus button.
        assertEquals(Arrays.asList(CALENDAR, ASSIGNMENT, NEW_BING), MainFlowEntries.getVisibleAboveChatActions());
        assertEquals(Arrays.asList(POP_MORE), MainFlowEntries.getInTitleBarActions());
        // Every other action lands in the plus popup, in this fixed order.
        assertEquals(Arrays.asList(NEW_DISCUSSION_CHAT, ADD_FRIEND, SCAN_QR_CODE, MEETING_CALL, ROBOT, VOIP_CALL),
                MainFlowEntries.getInChatListPopupActions());
        List<String> titles = new ArrayList<>();
        // toFlowItems takes a supplier of actions and maps each action to an item with a display
        // title, one item per action in the same order.
        MainFlowEntries.toFlowItems(MainFlowEntries::getInChatListPopupActions).forEach(item -> titles.add(item.title));
        assertEquals(Arrays.asList("New group chat", "Add friend", "Scan", "Video meeting", "Robot", "Voice meeting"), titles);

        // Without the assignment entry the next available one moves up from the plus menu.
        AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.assignment = false;
        // MEETING_CALL, not NEW_DISCUSSION_CHAT, takes the freed third slot, so promotion follows
        // its own order rather than the popup's. The popup then loses MEETING_CALL and keeps the
        // other five in place.
        assertEquals(Arrays.asList(CALENDAR, NEW_BING, MEETING_CALL), MainFlowEntries.getVisibleAboveChatActions());
        assertEquals(Arrays.asList(NEW_DISCUSSION_CHAT, ADD_FRIEND, SCAN_QR_CODE, ROBOT, VOIP_CALL),
                MainFlowEntries.getInChatListPopupActions());
    }

    @Test
    public void contactMenuLeavesOutWhatTheUserMayNotDo() {
        // With no create_org_allowed value stored, CREATE_NEW_ORG comes first.
        assertEquals(Arrays.asList(CREATE_NEW_ORG, NEW_DISCUSSION_CHAT, ADD_FRIEND), MainFlowEntries.getInContactListPopupActions());

        Application app = RuntimeEnvironment.getApplication();
        // Writes create_org_allowed = false straight into the personal_share_info preferences.
        // apply() updates the in-memory copy at once, so the next call already drops
        // CREATE_NEW_ORG, and the other two entries keep their order.
        app.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putBoolean("create_org_allowed", false).apply();
        assertEquals(Arrays.asList(NEW_DISCUSSION_CHAT, ADD_FRIEND), MainFlowEntries.getInContactListPopupActions());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSearchesFromTheTitleBar() {
        // Under xlarge-land the search-bar list is null rather than empty, and SEARCH joins
        // POP_MORE in the title bar.
        assertNull(MainFlowEntries.getSearchBarActions());
        assertEquals(Arrays.asList(POP_MORE, SEARCH), MainFlowEntries.getInTitleBarActions());
    }

    @Test
    public void entryRowShowsTitlesAndReportsTheTappedAction() {
        // A plain Activity is enough as the adapter's context. The entries are
        // getVisibleAboveChatActions with the default config: CALENDAR, ASSIGNMENT, NEW_BING.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainFlowEntryAdapter adapter = new MainFlowEntryAdapter(activity);
        List<MainFlowEntryAction> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(tapped::add);
        adapter.setItems(MainFlowEntries.toFlowItems(MainFlowEntries::getVisibleAboveChatActions));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080 by 300 size followed by a manual measure and layout makes the RecyclerView
        // create and bind its children now, so getChildCount can be read straight away.
        root.addView(list, new FrameLayout.LayoutParams(1080, 300));
        activity.setContentView(root);
        list.measure(1080, 300);
        list.layout(0, 0, 1080, 300);

        // The assignment action has no item, so two of the three entries show.
        assertEquals(2, list.getChildCount());
        // Child 0 is CALENDAR, titled Schedule. Child 1 is NEW_BING, so its click hands NEW_BING
        // to the listener, which records it through tapped::add.
        assertEquals("Schedule", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fab_item)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(NEW_BING), tapped);
    }
}
