/*
 * Drives the launcher flow end to end against an AppServer started before and stopped after each
 * test. The splash screen routes to login when no token is stored, and straight to the main screen
 * when one is. Each test builds an activity with Robolectric, reads the intent it starts through
 * the next helper, and builds the next screen from that intent. Setup points AtworkConfig.API_URL
 * at the server and seeds one account, one organisation and one app in that organisation, so a
 * signed-in user has something to list.
 */
package com.selnotro.atwork.modules.main.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.AppServer;

/** The launcher as a new user sees it: the login screen, then the main screen with the user's organisation. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Context app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The server has to be started before url() can be read. API_URL is a static field, so
        // each test repoints it at its own server.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
        server.orgs.add("org1", "Org One", "d1");
        // Membership is keyed by the user id "u-alice", the same id the second test signs in as.
        server.orgs.join("org1", "u-alice");
        // The bundle's title "Notes", not the app title "Web", is what the first test expects to
        // find in the app list.
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"web\",\"title\":\"Web\",\"category\":\"Tools\",\"appKind\":\"LIGHT_APP\","
                + "\"appType\":\"Access\",\"appBundles\":[{\"id\":\"web-main\",\"title\":\"Notes\",\"bundleType\":\"LIGHT\","
                + "\"platformUrls\":{\"MOBILE\":\"https://web.test/\"},\"settings\":{\"mobileSettings\":{}}}]}").getAsJsonObject());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs one second of virtual main-looper time so posted and delayed work runs. It then waits
     * until the activity is finishing, and returns the intent that activity started, which is the
     * screen it routed to.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNewUserSignsInAndSeesTheOrganisationsApps() throws Exception {
        // setup() runs the splash screen through create, start and resume, which is when it
        // decides where to route.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app)).setup().get();
        Intent login = next(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the intent the splash screen started, so whatever extras
        // that intent carries reach it.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_login_input)).setText("alice");
        ((EditText) loginActivity.findViewById(R.id.et_login_pwd)).setText("s3cret");
        loginActivity.findViewById(R.id.tvBtnLogin).performClick();
        Intent main = next(loginActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The current organisation is only read once it has become org1, the one organisation the
        // account was joined to, so the app tab is not queried before it is set.
        waitFor(() -> "org1".equals(PersonalShareInfo.getInstance().getCurrentOrg(app)));
        ((BottomNavigationView) mainActivity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_app);
        ListView groups = mainActivity.findViewById(R.id.main_tab_app_groups);
        // The list gets no real layout pass under Robolectric. It is measured and laid out by hand
        // at 1080x1920 on every check, so the adapter's rows become child views that findViewById
        // can reach.
        waitFor(() -> {
            groups.measure(0, 0);
            groups.layout(0, 0, 1080, 1920);
            return groups.findViewById(R.id.tv_app_name) != null;
        });
        assertEquals("Notes", ((TextView) groups.findViewById(R.id.tv_app_name)).getText().toString());
        // The selected tab is kept for the next start: back to the first one.
        ((BottomNavigationView) mainActivity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    @Test
    public void aSignedInUserGoesStraightToTheMainScreen() throws Exception {
        // Storing a token for u-alice before the splash screen is built puts the app in the
        // signed-in state; no refresh token is given.
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u-alice"), null, "u-alice", "d1");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app)).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
