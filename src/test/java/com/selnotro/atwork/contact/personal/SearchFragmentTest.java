/*
 * Drives the contact tab's search inside MainActivity against a local AppServer whose org1 holds
 * s2 and s3, with org1 written to shared preferences as the current organization. openSearch
 * selects the contact tab, taps the search box and finds the search fragment by tag under the
 * contact fragment. search types a keyword, advances the main looper by 800 ms so any delayed
 * search runs, waits for the result list and switches the tab back to chat. The first test places
 * s1 in org1, so the server answers. The second leaves s1 out, so the server refuses and the
 * employee saved on this device is found instead.
 */
package com.selnotro.atwork.contact.personal;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.EmployeeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import server.AppServer;

/** The contact screen's search: the current organization's employees by keyword, the server's first, this device's when the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Set before any screen is built, so every request goes to this server.
        AtworkConfig.API_URL = server.url();
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("s1", "ann", "Ann", "d1");
        server.users.add("s2", "bob", "Bobby", "d1");
        server.users.add("s3", "cid", "Cid", "d1");
        // Only s2 and s3 are placed in org1 here; the first test adds s1 itself.
        server.contacts.place("org1", "s2", "-1");
        server.contacts.place("org1", "s3", "-1");
        Context context = RuntimeEnvironment.getApplication();
        // The current organization is written straight into the preferences file, so the search is
        // scoped to org1.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SearchFragment openSearch(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        activity.findViewById(R.id.contact_search).performClick();
        // Idling runs the fragment transaction that adds the search fragment under the tag looked
        // up next.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment contacts = activity.getSupportFragmentManager().findFragmentById(R.id.main_tab_contact_view);
        // The search fragment is a child of the contact tab's fragment, not of the activity.
        return (SearchFragment) contacts.getChildFragmentManager().findFragmentByTag("contact_search");
    }

    private static ListView search(SearchFragment search, String keyword) throws Exception {
        ((EditText) search.getView().findViewById(R.id.et_search_content)).setText(keyword);
        // 800 ms of looper time lets a search scheduled after typing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ListView results = search.getView().findViewById(R.id.search_list_view);
        // The results may arrive later, so the list is polled until it is visible and has an
        // adapter.
        waitFor(() -> View.VISIBLE == results.getVisibility() && null != results.getAdapter());
        // The tab chosen stays for the next main screen: back to the first.
        ((BottomNavigationView) search.requireActivity().findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
        return results;
    }

    @Test
    public void theServersEmployeesAreFoundAndATapOpensTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With s1 placed in org1, the server accepts the search.
        server.contacts.place("org1", "s1", "-1");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("s1"), null, "s1", "d1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView results = search(openSearch(activity), "bob");

        // The keyword bob matches only s2, whose username is bob and whose name is Bobby.
        assertEquals(1, results.getCount());
        assertEquals("s2", ((Employee) results.getItemAtPosition(0)).userId);
        // The card may start later, so the test polls for the started activity.
        results.performItemClick(null, 0, 0);
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the user with the server's name Bobby for s2.
        assertEquals("Bobby", ((User) card.getParcelableExtra(PersonalInfoActivity.DATA_USER)).name);
    }

    @Test
    public void whenTheServerRefusesThisDevicesEmployeesAreSearched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // u1 is no member of org1 on the server.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("s1"), null, "s1", "d1");
        // An employee of org1 saved only on this device; the server has no user s5.
        Employee kept = new Employee();
        kept.id = "org1-s5";
        kept.userId = "s5";
        kept.orgCode = "org1";
        kept.name = "Bea";
        EmployeeDao.getInstance().saveEmployees(Collections.singletonList(kept));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The keyword Be matches the name Bea.
        ListView results = search(openSearch(activity), "Be");

        assertEquals(1, results.getCount());
        // The single result is the locally saved s5, which shows the search fell back to this
        // device's employees.
        assertEquals("s5", ((Employee) results.getItemAtPosition(0)).userId);
    }
}
