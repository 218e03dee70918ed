/*
 * Signs user u1 in against a local AppServer, opens the web screen, and calls the wallet and
 * user-auth plug-ins through the page fragment. Setup starts the server, points
 * AtworkConfig.API_URL at it, adds and signs in u1, and only then builds the activity so the app's
 * requests reach that server. Answers arrive in each CallbackContext; calls that finish later are
 * awaited with waitFor before their result is read. Several tests stop the server part way through
 * to show which answers the app holds itself and which need a request. Teardown stops the server
 * and replaces the static domain settings so one test's config does not carry into the next.
 */
package com.selnotro.atwork.cordova.plugin;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.cache.UserCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.wallet.mywallet.PayPasswordFragment;
import com.w6s.base.BasicApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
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
import server.WalletEndpoints;

/** The plug-ins that act for the signed-in user, as a page in the web screen calls them. */
@RunWith(RobolectricTestRunner.class)
public class SignedInPluginsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private WebViewActivity screen;
    private WebViewActivity.PageFragment page;

    @Before
    public void signInAndOpenPage() throws Exception {
        // Drops any u1 cached by an earlier test before the server defines its own u1.
        UserCache.getInstance().removeUser("u1");
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.users.add("u1", "user1", "User One", "atwork");
        // The token comes from server.signIn, so the server accepts later requests as u1.
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u1"), null, "u1", "atwork");
        Intent intent = WebViewActivity.getIntent(app, WebViewControlAction.create().setUrl("https://example.test/app"));
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page fragment sits in the activity's content container, and plug-ins are fetched
        // from it by service name.
        page = (WebViewActivity.PageFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void stopServer() {
        server.stop();
        BasicApplication.sDomainSettings = new DomainSettings();
    }

    @SuppressWarnings("unchecked")
    private <T extends CordovaPlugin> T load(String service) {
        return (T) page.getPlugin(service);
    }

    private static JSONObject answer(CallbackContext callback) throws Exception {
        // Plug-ins answer with JSON object text as the result message. This parses that text and
        // throws if the result is missing or is not a JSON object.
        return new JSONObject(callback.getResult().getMessage());
    }

    @Test
    public void walletSettingsAreTheDomainsConfigLoadedOnce() throws Exception {
        // The config for domain atwork has two sections, and the test reads one value from each so
        // both are shown to pass through.
        server.content.domainConfigs.put("atwork", JsonParser.parseString(
                "{\"domain_settings\":{\"download_url\":\"https://dl.example.test/app\"},\"profile\":{\"upgrade_url\":\"https://up.example.test\"}}").getAsJsonObject());
        WalletPlugin plugin = load("WalletPlugin");
        CallbackContext settings = new CallbackContext("settings");
        assertTrue(plugin.execute("getSettings", "[]", settings));
        waitFor(settings::isFinished);
        assertEquals(PluginResult.Status.OK, settings.getResult().getStatus());
        assertEquals("https://dl.example.test/app", answer(settings).getJSONObject("domain_settings").getString("download_url"));
        // The loaded settings are also stored app-wide through BasicApplication, not only answered
        // to the page.
        assertEquals("https://dl.example.test/app", BasicApplication.getDomainSettings().getDownloadUrl());

        // Held now: answered without the server.
        server.stop();
        // This result is read with no waitFor, so with the settings held the answer has to be set
        // during execute.
        CallbackContext again = new CallbackContext("again");
        plugin.execute("getSettings", "[]", again);
        assertEquals("https://up.example.test", answer(again).getJSONObject("profile").getString("upgrade_url"));
    }

    @Test
    public void walletSettingsFailWhenTheServerCantBeReached() throws Exception {
        // Stopping the server before the first request leaves nothing held, so the load can only
        // fail.
        server.stop();
        CallbackContext settings = new CallbackContext("settings");
        load("WalletPlugin").execute("getSettings", "[]", settings);
        waitFor(settings::isFinished);
        assertEquals(PluginResult.Status.ERROR, settings.getResult().getStatus());
    }

    @Test
    public void walletOpensARedEnvelopesDetail() throws Exception {
        // The envelope id goes from the JSON argument into the DATA_RED_ENVELOPE_ID extra of the
        // started screen.
        load("WalletPlugin").execute("routeRedEnvelopeDetail", "[{\"id\":\"e1\"}]", new CallbackContext("detail"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RedEnvelopeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1", detail.getStringExtra("DATA_RED_ENVELOPE_ID"));
    }

    @Test
    public void transactionAsksThePayPasswordOrSendsTheUserToOpenAWallet() throws Exception {
        WalletPlugin plugin = load("WalletPlugin");
        // u1 has no wallet account yet, so the transaction sends the user to the bind-mobile
        // screen instead of asking for a password.
        plugin.execute("transactions", "[{\"display_name\":\"Shop\",\"amount\":150}]", new CallbackContext("none"));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(WalletBindMobileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.payPassword = "135790";
        // Once the account has a pay password, the same call opens the dialog tagged
        // inputPayPassword.
        server.wallet.accounts.put("u1", account);
        CallbackContext pay = new CallbackContext("pay");
        plugin.execute("transactions", "[{\"display_name\":\"Shop\",\"amount\":150}]", pay);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("inputPayPassword") != null);
        PayPasswordFragment dialog = (PayPasswordFragment) screen.getSupportFragmentManager().findFragmentByTag("inputPayPassword");
        // Idling the main looper lets the dialog's view settle before its target text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shop", ((TextView) dialog.requireView().findViewById(R.id.tv_pay_target)).getText().toString());
        ((EditText) dialog.requireView().findViewById(R.id.et_pay_password)).setText("135790");
        // The page's transaction goes to the wallet password request, which wants the old and new
        // pay passwords: the server refuses it, and the page is told.
        waitFor(pay::isFinished);
        assertEquals(PluginResult.Status.ERROR, pay.getResult().getStatus());
        // The refused request leaves the stored pay password as it was.
        assertEquals("135790", account.payPassword);
    }

    @Test
    public void userAuthAnswersTicketTokenAndUserOfTheSignedInUser() throws Exception {
        UserAuthPlugin_Old plugin = load("UserAuthPlugin_Old");
        CallbackContext ticket = new CallbackContext("ticket");
        assertTrue(plugin.execute("getUserTicket", "[]", ticket));
        waitFor(ticket::isFinished);
        assertEquals("OK", answer(ticket).getString("a"));
        // The ticket is checked on the server side: takeTicket must map it back to u1.
        assertEquals("u1", server.account.takeTicket(answer(ticket).getString("user_ticket")));

        CallbackContext token = new CallbackContext("token");
        plugin.execute("getUserToken", "[]", token);
        waitFor(token::isFinished);
        // The user token is a different value from the login access token.
        assertNotEquals(LoginUserInfo.getInstance().getLoginUserAccessToken(app), answer(token).getString("user_token"));

        CallbackContext user = new CallbackContext("user");
        plugin.execute("getUserInfo", "[]", user);
        waitFor(user::isFinished);
        assertEquals("user1", answer(user).getString("username"));
        // Both username fields carry the login name user1, not the display name User One.
        assertEquals("user1", answer(user).getString("legacyUsername"));
    }

    @Test
    public void userAuthTellsServerTokenAndExpiryAndAFailedTokenRequest() throws Exception {
        UserAuthPlugin_Old plugin = load("UserAuthPlugin_Old");
        CallbackContext serverInfo = new CallbackContext("server");
        plugin.execute("getServerInfo", "[]", serverInfo);
        // Server info and the access token are read without waitFor, so both are answered during
        // execute.
        assertEquals(server.url(), answer(serverInfo).getString("api_url"));
        CallbackContext accessToken = new CallbackContext("access");
        plugin.execute("getAccessToken", "[]", accessToken);
        assertEquals(LoginUserInfo.getInstance().getLoginUserAccessToken(app), answer(accessToken).getString("access_token"));

        List<String> expired = new ArrayList<>();
        // Records the action of every local broadcast that matches TOKEN_EXPIRE, to show what
        // onAccessTokenOverdue sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                expired.add(intent.getAction());
            }
        }, new IntentFilter("TOKEN_EXPIRE"));
        plugin.execute("onAccessTokenOverdue", "[]", new CallbackContext("overdue"));
        // Idling the main looper delivers the pending local broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("TOKEN_EXPIRE"), expired);

        // With the server gone the token request fails. The test expects a message with a colon in
        // it.
        server.stop();
        CallbackContext token = new CallbackContext("token");
        plugin.execute("getUserToken", "[]", token);
        waitFor(token::isFinished);
        assertEquals(PluginResult.Status.ERROR, token.getResult().getStatus());
        assertTrue(new JSONObject(token.getResult().getMessage()).getString("message").contains(":"));
    }
}
