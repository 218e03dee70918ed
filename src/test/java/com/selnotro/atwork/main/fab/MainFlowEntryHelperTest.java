/*
 * Signs user u1 in against a local AppServer that holds one discussion template. It then drives
 * MainActivity's floating + entries and the title bar's + popup, checking which screen each tap
 * starts. Setup refreshes the templates and waits until the DAO counts them, then forgets
 * ClickUtils' last tap times, whose clock restarts each test. Teardown forgets taps again, clears
 * the template cache and stops the server. It then builds one more MainActivity so the chat tab is
 * left selected after the contact tab was chosen.
 */
package com.selnotro.atwork.main.fab;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.DiscussionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The main screen's + buttons: the tab's entries show, and a tap opens the entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowEntryHelperTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The token issued by server.signIn("u1") is saved with the ids u1 and d1, matching the
        // user added to the server next.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        // JsonParser parses leniently, so the single-quoted object is accepted as the template t1
        // named "Project".
        server.discussions.templates.put("t1", JsonParser.parseString("{id: 't1', name: 'Project'}").getAsJsonObject());
        // The template refresh runs asynchronously, so the setup polls the DAO's remote template
        // count rather than reading it at once.
        DiscussionManager.getInstance().clearCache();
        DiscussionTemplateRepository.INSTANCE.refreshTemplates(context);
        waitFor(() -> 0 != DiscussionDao.countRemoteTemplates());
        Taps.forget();
    }

    @After
    public void stopServer() {
        Taps.forget();
        DiscussionManager.getInstance().clearCache();
        server.stop();
        // Selecting chat on a freshly built main screen undoes the contact tab selection made
        // during a test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    /** Taps the floating +, then the entry of this title among those it shows. */
    private static void tapFabEntry(MainActivity main, String title) {
        // Opens the floating + and expects the entry list to become visible.
        main.findViewById(R.id.main_fab).performClick();
        RecyclerView entries = main.findViewById(R.id.main_fab_entries);
        assertEquals(View.VISIBLE, entries.getVisibility());
        // Measures and lays out the list at 1080 by at most 400 pixels, so RecyclerView creates
        // its child rows. Without this, getChildCount would be 0 and no entry could be found.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        entries.layout(0, 0, 1080, 400);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            // Entries are matched by their text. A click is expected to hide the list again
            // (GONE), and no match fails with AssertionError.
            if (title.contentEquals(((TextView) entry.findViewById(R.id.tv_fab_item)).getText())) {
                entry.performClick();
                assertEquals(View.GONE, entries.getVisibility());
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /**
     * Polls for a started activity, then consumes its intent, so the next call sees only the
     * following start.
     */
    private static String nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fabShowsTheTabEntriesAndATapOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With templates held, a new group starts from the templates list.
        tapFabEntry(main, "New group chat");
        // With template t1 held, "New group chat" starts the templates list rather than another
        // screen.
        assertEquals(DiscussionTemplatesActivity.class.getName(), nextStarted(main));

        tapFabEntry(main, "Voice meeting");
        // These screens are named by class-name strings and compared against the started
        // component.
        assertEquals("com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity", nextStarted(main));

        // The video meeting entry asks whether to start a meeting or join one.
        tapFabEntry(main, "Video meeting");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 1 of the dialog's list is the choice expected to open the join screen.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("com.selnotro.atwork.modules.meeting.activity.ZoomJoinVoipMeetingActivity", nextStarted(main));

        // The contact tab's + offers the organisation entries.
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        // This runs after switching to the contact tab, whose + offers organization entries.
        tapFabEntry(main, "Create organization");
        assertEquals("com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity", nextStarted(main));
    }

    @Test
    public void titleBarPlusDropsDownTheEntriesNotShownElsewhere() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_title_more).performClick();
        // The title bar + shows a popup, fetched as the latest popup window shown in the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // In each popup row, the last child is the title TextView. The "New group chat" row is
            // clicked and must open the templates list; no such row fails the test.
            if ("New group chat".contentEquals(((TextView) row.getChildAt(row.getChildCount() - 1)).getText())) {
                row.performClick();
                assertEquals(DiscussionTemplatesActivity.class.getName(), nextStarted(main));
                return;
            }
        }
        throw new AssertionError("no new group entry");
    }
}
