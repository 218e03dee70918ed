package com.melletix.k9.activity.setup;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.StoreUris;
import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.eim.android.k9master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import server.ExchangeServer;

/**
 * An account whose organization names an Exchange server: the account type screen picks Exchange,
 * the EWS screen fills in the server and checks the settings on it, then goes on to the options.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEwsSetupTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private ExchangeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ExchangeServer.start();
        context = RuntimeEnvironment.getApplication();
        K9.app = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "token", "refresh", "client", "d1");
        EmailSettings exchange = new EmailSettings();
        exchange.domain = "corp.example";
        exchange.exchange = "ews";
        exchange.serverUrl = server.url();
        exchange.emailAsUsername = true;
        OrganizationSettings org = new OrganizationSettings();
        org.domainId = "d1";
        org.emailSettings = Collections.singletonList(exchange);
        K9.U0(Collections.singletonMap("org1", org));
    }

    @After
    public void tearDown() {
        K9.U0(null);
        server.stop();
    }

    private Activity openSetup(String password) {
        Account account = Preferences.getPreferences(context).newAccount();
        account.setEmail("bob@corp.example");
        // The password exists only in these URIs, and the EWS check uses it: pw against a user
        // whose password is other ends in the auth failure dialog.
        account.setStoreUri("placeholder://bob:" + password + "@mail.corp.example");
        account.setTransportUri("placeholder://bob:" + password + "@mail.corp.example");
        Activity type = Robolectric.buildActivity(AccountSetupAccountType.class, new Intent(context, AccountSetupAccountType.class)
                .putExtra("account", account.getUuid())).setup().get();
        // The type screen starts the EWS screen by itself during setup(), from the organization's
        // Exchange choice, so the intent is already queued.
        Intent ews = shadowOf(type).getNextStartedActivity();
        assertEquals(AccountEwsSetup.class.getName(), ews.getComponent().getClassName());
        return Robolectric.buildActivity(AccountEwsSetup.class, ews).setup().get();
    }

    @Test
    public void checksTheOrganizationsExchangeServerAndGoesOn() throws Exception {
        server.addUser("bob@corp.example", "pw");
        server.addFolder("bob@corp.example", "Projects");
        server.deliver("bob@corp.example", "carol@corp.example", "Welcome", "Hi");

        Activity setup = openSetup("pw");
        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent options = shadowOf(setup).getNextStartedActivity();

        assertNotNull(options);
        assertEquals(AccountSetupOptions.class.getName(), options.getComponent().getClassName());
        // The options intent carries the account's uuid, which finds the same account in the
        // preferences.
        Account account = Preferences.getPreferences(context).getAccount(options.getStringExtra("account"));
        ServerSettings settings = StoreUris.decodeStoreUri(account.getStoreUri());
        assertEquals(server.url(), settings.host);
        assertEquals("bob@corp.example", settings.username);
        MessagingController controller = MessagingController.getInstance(context);
        // The check also synced the mailbox: the folder list is exactly Projects, and INBOX holds
        // the delivered Welcome.
        assertEquals(List.of("Projects"), controller.getFolderNames(account));
        assertEquals("Welcome", controller.getMessages(account, "INBOX").get(0).getSubject());
    }

    @Test
    public void aRefusedPasswordShowsTheAuthFailure() throws Exception {
        server.addUser("bob@corp.example", "other");

        Activity setup = openSetup("pw");
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()
                .equals(context.getString(R.string.account_setup_failed_dlg_auth_message_fmt)));
        // This is read once the failure dialog is up, and it shows the setup stayed on its screen
        // and started nothing.
        assertEquals(null, shadowOf(setup).getNextStartedActivity());
    }
}
