/*
 * Robolectric tests of the main screen's Me tab against a local AppServer started fresh for each
 * test. Before each test u1 is registered and a token the server issues for u1 is stored as the
 * signed-in login, so the main screen opens as that user. After each test the server stops and a
 * new main screen puts the bottom navigation back on the chat tab, because the chosen tab carries
 * over to the next main screen. One test checks that a destroyed main screen's network error bar
 * stays hidden when an IM error is broadcast. The other selects the Me tab, checks its account
 * fragment and row order, and clicks rows to check which activity each one starts.
 */
package com.selnotro.atwork.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotro.atwork.W6sApplication;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.main.fab.NetworkErrorHeader;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.setting.activity.SettingsActivity;
import com.selnotro.atwork.myaccount.ui.MyAccountFragment;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** The me tab: the user's own profile above the "me" list, whose rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMeTabTest {

    /**
     * JUnit applies this rule around each test in the class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Assigned in signIn and stopped in stopServer, so each test talks to its own server instance.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // The API base URL is a static field, so every app call made from here on goes to this
        // test's server, and the value stays set after the test.
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // u1 is added in domain atwork, the same user id and domain that the stored login names.
        server.users.add("u1", "user1", "User One", "atwork");
        // The token comes from server.signIn("u1"), so the server accepts the app's calls as u1;
        // the screens built in the tests start from this signed-in state.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
    }

    @After
    public void stopServer() {
        server.stop();
        // The tab chosen is kept for the next main screen: back to the first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    /**
     * Walks the adapter from position 0 and returns the first row whose ListItem title, resolved
     * with the list's context, equals the given title. Every item is cast to ListItem, so the list
     * must hold only that type. When no row matches it throws an AssertionError naming the title,
     * which fails the calling test.
     */
    private static int rowTitled(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((ListItem) adapter.getItem(i)).getTitle(list.getContext()))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aClosedMainScreenNoLongerShowsImErrors() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the bar is looked up.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // The bar's view is kept so it can still be checked after its activity is destroyed.
        View bar = closed.get().findViewById(R.id.layout_network_error);
        closed.pause().stop().destroy();
        // sNetWorkType is static, so this WIFI value stays in place for later tests in the same
        // process.
        W6sApplication.sNetWorkType = NetworkBroadcastReceiver.NetWorkType.WIFI;

        NetworkErrorHeader.sendImErrorBroadcast(RuntimeEnvironment.getApplication());
        // Broadcasts are delivered on the main looper, so idling it runs any pending receiver
        // first; without this a GONE result could only mean the broadcast had not been handled
        // yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void meTabListsTheRowsAndTheyOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        // The profile at the top of the tab is a MyAccountFragment placed in the
        // main_tab_me_account container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_tab_me_account) instanceof MyAccountFragment);
        ListView rows = main.findViewById(R.id.main_tab_me_items);
        // The settings row comes just before the about row, the last one, which opens the about page.
        assertEquals(rows.getAdapter().getCount() - 2, rowTitled(rows, "Settings"));
        int about = rowTitled(rows, main.getString(R.string.about));
        assertEquals(rows.getAdapter().getCount() - 1, about);
        // A null view is allowed here: performItemClick still calls the list's item click
        // listener, with both position and id set to the row index.
        rows.performItemClick(null, about, about);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity that the following click started.
        assertEquals(AboutAtWorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int settings = rowTitled(rows, "Settings");
        rows.performItemClick(null, settings, settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Docs and Settings are matched on literal English titles, while about and favorites go
        // through string resources.
        int docs = rowTitled(rows, "Docs");
        rows.performItemClick(null, docs, docs);
        assertEquals(DocsCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int favorites = rowTitled(rows, main.getString(R.string.favorite));
        rows.performItemClick(null, favorites, favorites);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
