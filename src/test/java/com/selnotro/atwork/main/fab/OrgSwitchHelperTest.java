/*
 * Drives the main screen against a local AppServer that holds two orgs, acme and globex. Each org
 * has one light app, and that app's bundle title is the org id followed by "mail". signIn starts
 * the server, points AtworkConfig.API_URL at it, stores u-alice's token and seeds both orgs before
 * any activity is built, so the activity's first sync can see both. The test reads which org
 * became current, opens the app tab, clicks the org switch, picks the other org in the dialog and
 * waits until the app list names only that org's app. stopServer shuts the server down and resets
 * MainActivity's static state.
 */
package com.selnotro.atwork.main.fab;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** u-alice, a member of two orgs, switches the app tab from one org to the other and sees its apps. */
@RunWith(RobolectricTestRunner.class)
public class OrgSwitchHelperTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Created fresh in signIn and stopped in stopServer, so each test gets its own server and its
     * own seeded orgs.
     */
    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // Set before the token is stored and before MainActivity is built, so every request the
        // app makes goes to this server.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // The token is the one this server issued for u-alice. The domain is
        // AtworkConfig.DOMAIN_ID, the same domain the orgs are added under below.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-alice"), "refresh", "u-alice", AtworkConfig.DOMAIN_ID);
        // Each pass adds an org named like "Org acme", makes u-alice a member and gives the org
        // one app. The bundle title, for example "acme mail", is the text the app list later shows
        // for that org.
        for (String org : new String[]{"acme", "globex"}) {
            server.orgs.add(org, "Org " + org, AtworkConfig.DOMAIN_ID);
            server.orgs.join(org, "u-alice");
            server.apps.add(org, JsonParser.parseString("{\"appId\":\"" + org + "-mail\",\"title\":\"mail\",\"category\":\"Tools\",\"appKind\":\"LIGHT_APP\","
                    + "\"appType\":\"Access\",\"appBundles\":[{\"id\":\"" + org + "-mail-main\",\"title\":\"" + org + " mail\",\"bundleType\":\"LIGHT\","
                    + "\"platformUrls\":{\"MOBILE\":\"https://" + org + ".test\"},\"settings\":{\"mobileSettings\":{}}}]}").getAsJsonObject());
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // the main screen opens on its first tab again
        MainActivity.resetState();
    }

    /** The texts under the view, in order, of the text views with the given id. */
    private static List<TextView> texts(View view, int id, List<TextView> found) {
        // Depth-first, pre-order walk: a matching TextView is added before its children are
        // visited, so results follow layout order. found is both the accumulator and the return
        // value, so callers pass a new list.
        if (view instanceof TextView && view.getId() == id) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Collects the text of every R.id.tv_app_name view under the app-groups container, in layout
     * order. With one app in the current org the result is a single-element list such as [globex
     * mail].
     */
    private static List<String> apps(MainActivity main) {
        List<String> names = new ArrayList<>();
        texts(main.findViewById(R.id.main_tab_app_groups), R.id.tv_app_name, new ArrayList<>()).forEach(name -> names.add(name.getText().toString()));
        return names;
    }

    @Test
    public void switchingToTheOtherOrgShowsItsApps() throws Exception {
        MainActivity.resetState();
        // resetState runs first so a tab chosen by an earlier test cannot leak in. setup() takes
        // the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first sync keeps both orgs and makes one of them current
        waitFor(() -> !PersonalShareInfo.getInstance().getCurrentOrg(context).isEmpty());
        String first = PersonalShareInfo.getInstance().getCurrentOrg(context);
        // The target is whichever org the sync did not make current, so the test holds whatever
        // order the sync picked.
        String other = "acme".equals(first) ? "globex" : "acme";
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_app);
        View orgSwitch = main.findViewById(R.id.app_org_switch);
        // Polled rather than asserted, because the switch becomes visible and the list fills only
        // after the app tab loads. The list must equal exactly the current org's one app, for
        // example [acme mail].
        waitFor(() -> View.VISIBLE == orgSwitch.getVisibility() && apps(main).equals(List.of(first + " mail")));

        orgSwitch.performClick();
        // The dialog is added under the tag org_switch; waiting lets the fragment transaction
        // finish before requireView is called.
        waitFor(() -> null != main.getSupportFragmentManager().findFragmentByTag("org_switch"));
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("org_switch")).requireView();
        // View.NO_ID selects text views that have no id. Three are expected: the title, equal to
        // R.string.switch_orgs, then one row per org.
        List<TextView> choices = texts(dialog, View.NO_ID, new ArrayList<>());
        assertEquals(3, choices.size());
        assertEquals(main.getString(R.string.switch_orgs), choices.get(0).getText().toString());
        // The rows are taken as acme at index 1 and globex at index 2, so picking the other org
        // maps acme to 1 and otherwise to 2.
        choices.get("acme".equals(other) ? 1 : 2).performClick();

        // The list must change to the other org's single app. The stored current org must follow,
        // and the switch is still visible afterwards.
        waitFor(() -> apps(main).equals(List.of(other + " mail")));
        assertEquals(other, PersonalShareInfo.getInstance().getCurrentOrg(context));
        assertEquals(View.VISIBLE, orgSwitch.getVisibility());
    }
}
