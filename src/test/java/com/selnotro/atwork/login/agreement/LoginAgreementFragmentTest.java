/*
 * Runs a real sign-in against a local AppServer that demands a login agreement, then acts on the
 * agreement screen it opens. Before each test, the server is started and API_URL is pointed at it.
 * Alice's account and the agreement text are added, and the login screen is built and submitted;
 * the setup waits for its next started activity. After each test the server is stopped.
 * agreement() turns that started intent into a running screen, so each test calls it once.
 */
package com.selnotro.atwork.login.agreement;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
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
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** The login agreement the server asks for at sign-in: signing it lets sign-in go on; refusing it stays out. */
@RunWith(RobolectricTestRunner.class)
public class LoginAgreementFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private LoginWithAccountActivity login;

    /** Signs alice in; the server asks her to sign its agreement, which opens. */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // The URL is set before the login screen is built, so its sign-in request goes to this
        // server.
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
        // A non-empty agreement text is what makes the server ask for signing at sign-in.
        server.register.loginAgreement = "Terms of use";
        login = Robolectric.buildActivity(LoginWithAccountActivity.class, LoginWithAccountActivity.createIntent(app)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input)).setText("alice");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("s3cret");
        login.findViewById(R.id.tvBtnLogin).performClick();
        // Sign-in answers asynchronously, so the setup polls until the login screen has started
        // its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Consumes the login screen's started intent and asserts it names LoginSignAgreementActivity.
     * The screen is built from that same intent, so its extras carry over.
     */
    private Activity agreement() {
        Intent shown = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSignAgreementActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(LoginSignAgreementActivity.class, shown).setup().get();
    }

    @Test
    public void signingTheAgreementLetsSignInGoOn() throws Exception {
        Activity screen = agreement();
        // Tapping the tip signs the agreement. The server is then expected to record "LOGIN" for
        // "u-alice", and the login screen to finish and start MainActivity.
        screen.findViewById(R.id.tv_agreement_tip).performClick();

        waitFor(screen::isFinishing);
        assertTrue(server.register.signedAgreements.get("u-alice").contains("LOGIN"));
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementSignsOutAndStays() throws Exception {
        Activity screen = agreement();
        // The right title text opens a dialog, and its tv_bright_color button confirms the
        // refusal. Idling runs what the click posted.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // Refusing sends the user back to LoginWithAccountActivity, signs nothing and leaves no
        // one logged in. The login screen starts nothing more, because its agreement intent was
        // already consumed.
        assertEquals(LoginWithAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.register.signedAgreements.get("u-alice"));
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
