/*
 * Drives the account login screen against a fresh app server that holds one account. The signIn
 * helper builds the screen, types the account and password, taps the login button and returns at
 * once, so each test waits for the outcome itself. A right password finishes the screen, starts
 * the main screen, stores the login under the server's user id and remembers the account as typed.
 * A wrong one shows the server's refusal in a toast and leaves the screen open with nothing
 * stored.
 */
package com.selnotro.atwork.modules.login.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Signing in on the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithAccountActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, and API_URL is repointed to it before the screen makes
        // any request.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The click only starts the login; the result arrives later, which is why callers wait on
     * finishing or on a toast.
     */
    private LoginWithAccountActivity signIn(String account, String password) {
        LoginWithAccountActivity activity = Robolectric.buildActivity(LoginWithAccountActivity.class,
                LoginWithAccountActivity.createIntent(app)).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_input)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        activity.findViewById(R.id.tvBtnLogin).performClick();
        return activity;
    }

    @Test
    public void signingInOpensTheMainScreen() throws Exception {
        // The account is typed with a capital although it was added in lower case, and the login
        // still succeeds.
        LoginWithAccountActivity activity = signIn("Alice", "s3cret");

        waitFor(activity::isFinishing);
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
        assertEquals("u-alice", LoginUserInfo.getInstance().getLoginUserId(app));
        // The remembered account is the form that was typed, capital included.
        assertTrue(AppSettings.isSameLoginAccount(app, "Alice"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheScreen() throws Exception {
        LoginWithAccountActivity activity = signIn("alice", "wrong");

        // The toast draws its own view, so its text is read from the toast_desc view inside it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("wrong account or password", toastText.getText().toString());
        assertFalse(activity.isFinishing());
        // Null shows that no screen was started on the failed attempt.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
    }
}
