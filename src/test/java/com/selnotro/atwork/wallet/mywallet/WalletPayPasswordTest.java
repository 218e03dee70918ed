/*
 * Drives the wallet's mobile-binding and pay-password screens against an in-process AppServer
 * signed in as u2, then checks the account the server stores under "u2". Screens take input
 * through type(), which writes into the EditText inside an InputInfoEditText, and submit through
 * done(), the title bar's right-hand text. Binding first asks the server to send a secure code,
 * which the test reads back from server.wallet.secureCodeSentTo and types in. A new wallet passes
 * from binding to WalletForcedSetPayPasswordActivity, while an existing one asks for the pay
 * password in a dialog before its mobile changes.
 */
package com.selnotro.atwork.wallet.mywallet;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.WalletEndpoints;

/** Opening the wallet: binding a mobile by secure code, setting the pay password, changing it. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * The mobile every account starts with in these tests.
     */
    private static final String MOBILE = "13800138000";

    private AppServer server;
    private Context context;
    /** The bind screen: its code's countdown ticks into its window, each second for a minute, while the window is up. */
    private ActivityController<WalletBindMobileActivity> bindScreen;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u2"), null, "u2", "atwork");
    }

    @After
    public void stopServer() {
        // Only some tests build the bind screen, and closing it takes its window down, which stops
        // the code's countdown from outliving the test.
        if (null != bindScreen) {
            bindScreen.close();
        }
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((InputInfoEditText) screen.findViewById(id)).getEtInput().setText(text);
    }

    private static void done(Activity screen) {
        // Tapping the title bar's right-hand text submits the form.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
    }

    /** The bind screen (new wallet) up to the secure code the server sent. */
    private Activity bindScreenWithCode() throws InterruptedException {
        // ACTION_NONE opens binding for a wallet the server does not have yet.
        bindScreen = Robolectric.buildActivity(WalletBindMobileActivity.class,
                WalletBindMobileActivity.newIntent(context, WalletBindMobileActivity.ActionCode.ACTION_NONE)).setup();
        Activity bind = bindScreen.get();
        type(bind, R.id.et_input_mobile, MOBILE);
        bind.findViewById(R.id.tv_send_secure_code).performClick();
        // Sending the code goes to the server off the main thread, so this waits until the server
        // has recorded one for u2 and this mobile.
        waitFor(() -> server.wallet.secureCodeSentTo("u2", MOBILE) != null);
        return bind;
    }

    @Test
    public void aVerifiedMobileAndAPayPasswordOpenTheWallet() throws Exception {
        Activity bind = bindScreenWithCode();
        ((EditText) bind.findViewById(R.id.et_input_secure_code)).setText(server.wallet.secureCodeSentTo("u2", MOBILE));
        done(bind);
        // A correct code closes the bind screen and starts the set-password screen, which is
        // rebuilt from that intent.
        waitFor(bind::isFinishing);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(WalletForcedSetPayPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity setPassword = Robolectric.buildActivity(WalletForcedSetPayPasswordActivity.class, next).setup().get();
        type(setPassword, R.id.et_input_password, "135790");
        type(setPassword, R.id.et_input_password_again, "135790");
        done(setPassword);
        // Setting a matching password twice finishes the screen, and only then does the server
        // hold both the mobile and the password.
        waitFor(setPassword::isFinishing);

        WalletEndpoints.Account account = server.wallet.accounts.get("u2");
        assertEquals(MOBILE, account.mobile);
        assertEquals("135790", account.payPassword);
    }

    @Test
    public void aWrongSecureCodeOpensNothing() throws Exception {
        Activity bind = bindScreenWithCode();
        String code = server.wallet.secureCodeSentTo("u2", MOBILE);
        ((EditText) bind.findViewById(R.id.et_input_secure_code)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        done(bind);
        // Waits until more than one toast has shown, then checks that nothing opened and the
        // server created no account.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertNull(server.wallet.accounts.get("u2"));
    }

    @Test
    public void theMobileChangesWithACodeToTheNewOneAndThePayPassword() throws Exception {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.mobile = MOBILE;
        account.payPassword = "111111";
        server.wallet.accounts.put("u2", account);
        // ACTION_BIND on a wallet that already has a mobile binds a new number, which needs a code
        // sent to the new one.
        bindScreen = Robolectric.buildActivity(WalletBindMobileActivity.class,
                WalletBindMobileActivity.newIntent(context, WalletBindMobileActivity.ActionCode.ACTION_BIND)).setup();
        FragmentActivity bind = bindScreen.get();
        type(bind, R.id.et_input_mobile, "13900139000");
        bind.findViewById(R.id.tv_send_secure_code).performClick();
        waitFor(() -> server.wallet.secureCodeSentTo("u2", "13900139000") != null);
        ((EditText) bind.findViewById(R.id.et_input_secure_code)).setText(server.wallet.secureCodeSentTo("u2", "13900139000"));
        done(bind);
        // Runs the main looper so the pay-password dialog shown after done is attached before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        PayPasswordFragment payDialog = (PayPasswordFragment) bind.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag("inputPayPassword");
        ((EditText) payDialog.requireView().findViewById(R.id.et_pay_password)).setText("111111");
        waitFor(bind::isFinishing);
        assertEquals("13900139000", account.mobile);
    }

    @Test
    public void thePayPasswordManagerShowsTheWalletsMobileAndOpensTheReset() throws Exception {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.mobile = MOBILE;
        account.payPassword = "111111";
        server.wallet.accounts.put("u2", account);
        Activity manager = Robolectric.buildActivity(WalletPayManagerActivity.class, WalletPayManagerActivity.newIntent(context)).setup().get();
        TextView mobile = manager.findViewById(R.id.tv_mobile);
        // The manager fetches the account from the server, so the mobile appears only once the
        // reply arrives.
        waitFor(() -> MOBILE.equals(mobile.getText().toString()));

        manager.findViewById(R.id.rl_find_pay_password).performClick();
        Intent reset = shadowOf(manager).getNextStartedActivity();
        assertEquals(WalletForcedSetPayPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen opens in bind mode; -1 is returned if the extra is missing, which would
        // fail the check.
        assertEquals(WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND, reset.getIntExtra(WalletForcedSetPayPasswordActivity.EXTRA_ACTION, -1));
    }

    @Test
    public void changingThePayPasswordNeedsTheOldOne() throws Exception {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.mobile = MOBILE;
        account.payPassword = "111111";
        server.wallet.accounts.put("u2", account);
        Activity change = Robolectric.buildActivity(ChangeWalletPayPasswordActivity.class,
                ChangeWalletPayPasswordActivity.newIntent(context)).setup().get();

        // Checked on the screen: the new password must differ from the old one.
        type(change, R.id.et_input_original_password, "111111");
        type(change, R.id.et_input_password, "111111");
        type(change, R.id.et_input_password_again, "111111");
        done(change);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        // This check runs before any request, so the toast is already there right after done and
        // no wait is needed.
        assertEquals(context.getString(R.string.new_pwd_and_old_pwd_are_not_the_same), tip.getText().toString());

        type(change, R.id.et_input_original_password, "999999");
        type(change, R.id.et_input_password, "246802");
        type(change, R.id.et_input_password_again, "246802");
        done(change);
        // A wrong old password is refused by the server, whose message is shown in the toast, and
        // the stored password stays as it was.
        waitFor(() -> "pay password wrong".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString()));
        assertEquals("111111", account.payPassword);

        // Only the old password is retyped, because the new fields still hold 246802 from the
        // attempt before.
        type(change, R.id.et_input_original_password, "111111");
        done(change);
        waitFor(change::isFinishing);
        assertEquals("246802", account.payPassword);
        // Changing the password leaves the bound mobile in place.
        assertNotNull(account.mobile);
    }
}
