/*
 * Checks that the number of days picked on the message sync setting screen decides the last-sync
 * time stored at the next sign-in. A local AppServer, started before each test and stopped after
 * it, serves the API and holds one account. The setting screen is built and its seven-day option
 * tapped before the login screen is opened, so the choice is already stored when sign-in runs. The
 * test then waits for the login screen to finish and reads the stored time from PersonalShareInfo.
 */
package com.selnotro.atwork.modules.chat.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The messages synced at login: the last days chosen here move the sync point at the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncMessagesSettingActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Points the app's API at this server so the login request reaches it and not a real host.
        AtworkConfig.API_URL = server.url();
        // The same name and password are typed into the login form, so the sign-in can succeed
        // against this account.
        server.login.addAccount("alice", "s3cret", "Alice");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDaysChosenSetTheSyncPointAtSignIn() throws Exception {
        Activity setting = Robolectric.buildActivity(SyncMessagesSettingActivity.class,
                SyncMessagesSettingActivity.SyncMessagesIntents.getIntent(app)).setup().get();
        setting.findViewById(R.id.rb_sync_7_days).performClick();

        LoginWithAccountActivity login = Robolectric.buildActivity(LoginWithAccountActivity.class,
                LoginWithAccountActivity.createIntent(app)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input)).setText("alice");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("s3cret");
        login.findViewById(R.id.tvBtnLogin).performClick();
        // Sign-in does not finish at once; the login screen finishing is what shows it succeeded,
        // so the test waits on that.
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        // 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week before this moment.
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        // A delta of 60,000 ms (one minute) allows for the time between the app storing the value
        // and this line reading the clock.
        assertEquals(weekAgo, PersonalShareInfo.getInstance().getLastMessagesSyncTime(app), 60_000d);
    }
}
