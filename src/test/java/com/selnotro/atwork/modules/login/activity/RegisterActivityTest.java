/*
 * Walks phone registration through the real screens, from splash to login, the register screen and
 * its confirm dialog, then the code screen, the details screen and the main screen's Me tab.
 * Robolectric does not launch started activities, so each screen is built from the intent the one
 * before it started. The code the server sends is read back from the server and typed in. A new
 * number creates an account with the typed password, a known number reached through
 * sign-in-by-code skips the details, and a wrong code opens nothing. The main screen is kept in a
 * field so teardown can reset its tab and close it.
 */
package com.selnotro.atwork.modules.login.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.login.helper.PermissionGuard;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.activity.SplashActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;

/** Registering by phone: the number, the code sent to it, the user's details, then the main screen; a known number signs in so. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * The number is typed into the form, is the key of the server's accounts, and with a u- prefix
     * is the user id.
     */
    private static final String PHONE = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // The app's permissions were asked for once already.
        PermissionGuard.INSTANCE.setEnabled(false);
    }

    @After
    public void stopServer() {
        server.stop();
        // main is set only once a test reaches the Me tab; the wrong-code test leaves it null.
        if (null != main) {
            // The tab chosen is kept for the next main screen: back to the first.
            ((BottomNavigationView) main.get().findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
            // The screen is taken down in lifecycle order so it can unregister whatever it
            // registered.
            main.pause().stop().destroy();
        }
    }

    /** From the launcher's login screen, register: the number typed and confirmed; the code screen opens and the server sends a code. */
    private Activity codeScreen() throws Exception {
        return codeScreen(R.id.tv_login_register, "Register");
    }

    /** From the launcher's login screen, the link (register or sign in with a code) to the code screen. */
    private Activity codeScreen(int link, String title) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app)).setup().get();
        // Advances the main looper by one second so the splash screen's delayed work runs before
        // its finish is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(splash::isFinishing);
        // The splash screen's started intent is the login screen's.
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        login.findViewById(link).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Both links open the same register screen; only its title tells the register route from
        // the code sign-in route.
        assertEquals(title, ((TextView) register.findViewById(R.id.tv_register_title)).getText().toString());
        ((EditText) register.findViewById(R.id.et_phone)).setText(PHONE);
        register.findViewById(R.id.tv_next).performClick();
        // Tapping next raises a confirm dialog first; the code screen is started only after its
        // bright button is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AtworkAlertDialog);
        confirm.findViewById(R.id.tv_bright_color).performClick();

        Activity next = Robolectric.buildActivity(RegisterNextActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        // The code is sent asynchronously, so codeSentTo stays null until the server has handled
        // the request.
        waitFor(() -> server.register.codeSentTo(PHONE) != null);
        return next;
    }

    /** The code sent typed on the code screen: the details screen that opens. */
    private Activity enterCode(Activity next) throws Exception {
        ((EditText) next.findViewById(R.id.et_phone_num_sms_code)).setText(server.register.codeSentTo(PHONE));
        next.findViewById(R.id.tv_next).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(AddUserInfoActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
    }

    /** The main screen the details screen opens, on its Me tab: it shows the user's name and organisation as the server has them. */
    private void meTabShows(Activity details, String name, String organisation) throws Exception {
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Kept in the field so teardown can reset the selected tab and destroy the screen.
        main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        TextView shown = main.get().findViewById(R.id.personal_info_account_name);
        TabLayout organisations = main.get().findViewById(R.id.my_account_tabLayout);
        // Name and organisation load from the server after the tab opens, so the test waits until
        // the name matches and there is exactly one organisation tab with the expected text.
        waitFor(() -> name.equals(shown.getText().toString()) && 1 == organisations.getTabCount()
                && organisation.equals(((TextView) organisations.getTabAt(0).getCustomView().findViewById(R.id.tv_custom)).getText().toString()));
        // The signed-in user's domain must be the app's configured domain.
        assertEquals(AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserDomainId(app));
    }

    @Test
    public void aNewNumberRegistersWithItsOrganisationAndTheMeTabShowsThem() throws Exception {
        Activity details = enterCode(codeScreen());
        ((EditText) details.findViewById(R.id.et_real_name)).setText("Pat Lee");
        ((EditText) details.findViewById(R.id.et_organization_name)).setText("Fjord Design Studio");
        ((EditText) details.findViewById(R.id.et_login_pwd)).setText("fjord2024");
        // Submits the details; the next started activity is the permission request, which must be
        // consumed before meTabShows looks for the main screen.
        details.findViewById(R.id.tv_done).performClick();
        // The contacts are asked for (to find the organisation among them) as the details go to the server.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(details).getNextStartedActivity().getAction());
        meTabShows(details, "Pat Lee", "Fjord Design Studio");
        // The new account is stored under the phone number with the password typed in the details.
        assertEquals("fjord2024", server.login.accounts.get(PHONE).password);
    }

    @Test
    public void aKnownNumberSignsInWithTheCodeSentToIt() throws Exception {
        // The account, the organisation in the configured domain and the membership are created up
        // front, so the Me tab has exactly one organisation to show.
        server.login.addAccount(PHONE, "s3cret", "Pat");
        server.orgs.add("org-fjord", "Fjord Design Studio", AtworkConfig.DOMAIN_ID);
        server.orgs.join("org-fjord", "u-" + PHONE);
        // The code sign-in link leads to the same flow; its expected title comes from the string
        // resource.
        Activity details = enterCode(codeScreen(R.id.tv_login_sms_code, app.getString(R.string.login_with_sms_code)));
        // The title bar's right text skips the details for an existing user and goes straight to
        // the main screen.
        details.findViewById(R.id.title_bar_common_right_text).performClick();
        meTabShows(details, "Pat", "Fjord Design Studio");
        // The existing password is left unchanged by signing in with a code.
        assertEquals("s3cret", server.login.accounts.get(PHONE).password);
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingOpens() throws Exception {
        Activity next = codeScreen();
        ((EditText) next.findViewById(R.id.et_phone_num_sms_code)).setText("x" + server.register.codeSentTo(PHONE));
        next.findViewById(R.id.tv_next).performClick();
        // Waits on the toast's text, not only its presence, so an earlier toast cannot satisfy the
        // check.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "wrong code".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString()));
        assertFalse(next.isFinishing());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }
}
