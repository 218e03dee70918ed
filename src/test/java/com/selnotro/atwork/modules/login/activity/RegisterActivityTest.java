package com.selnotro.atwork.modules.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.login.helper.PermissionGuard;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.activity.SplashActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Registering by phone: the number, the code sent to it, the user's details, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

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
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** From the launcher's login screen, register: the number typed and confirmed; the code screen opens and the server sends a code. */
    private Activity codeScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(splash::isFinishing);
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("Register", ((TextView) register.findViewById(R.id.tv_register_title)).getText().toString());
        ((EditText) register.findViewById(R.id.et_phone)).setText(PHONE);
        register.findViewById(R.id.tv_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AtworkAlertDialog);
        confirm.findViewById(R.id.tv_bright_color).performClick();

        Activity next = Robolectric.buildActivity(RegisterNextActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        waitFor(() -> server.register.codeSentTo(PHONE) != null);
        return next;
    }

    @Test
    public void aNewNumberRegistersAndEntersTheApp() throws Exception {
        Activity next = codeScreen();
        ((EditText) next.findViewById(R.id.et_phone_num_sms_code)).setText(server.register.codeSentTo(PHONE));
        next.findViewById(R.id.tv_next).performClick();
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);

        Activity details = Robolectric.buildActivity(AddUserInfoActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.login.accounts.containsKey(PHONE));
        assertEquals("u-" + PHONE, LoginUserInfo.getInstance().getLoginUserId(app));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingOpens() throws Exception {
        Activity next = codeScreen();
        ((EditText) next.findViewById(R.id.et_phone_num_sms_code)).setText("x" + server.register.codeSentTo(PHONE));
        next.findViewById(R.id.tv_next).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "wrong code".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString()));
        assertFalse(next.isFinishing());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }
}
