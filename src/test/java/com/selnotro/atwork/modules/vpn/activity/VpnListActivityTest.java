/*
 * Drives the VPN list screen and the VPN account screen under Robolectric, against a local
 * AppServer that the app's API URL points to. Each test signs in first. switchToOrganization then
 * puts VPN settings for the org "acme" on the server and waits until the app has loaded them.
 * After that the screen is built and its RecyclerView is laid out by hand, so rows exist to read
 * and click. Picks go through VpnManager, whose current VPN and launching flag are static and
 * carry over between tests. The teardown clears the cached org settings for the same reason.
 */
package com.selnotro.atwork.modules.vpn.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnConfigStore;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.OrgSettingsManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.vpn.manager.VpnManager;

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

/** The VPN screens as the settings route opens them: the organization's VPNs, picking one, and editing its account. */
@RunWith(RobolectricTestRunner.class)
public class VpnListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Two VPNs. "Office" is Sangfor on port 443, and its credential type "other" leaves the
     * account for the user to enter. "Lab" is OpenVPN and marked default, and its "global"
     * credential carries its own account, so it shows no settings icon.
     */
    private static final String VPNS = "[{\"id\":\"v1\",\"name\":\"Office\",\"type\":\"sangfor\",\"host\":\"vpn.acme.test\",\"port\":443,"
            + "\"credential\":{\"type\":\"other\"}},"
            + "{\"id\":\"v2\",\"name\":\"Lab\",\"type\":\"openvpn\",\"host\":\"lab.acme.test\",\"port\":1194,\"default\":true,"
            + "\"credential\":{\"type\":\"global\",\"username\":\"lab\",\"password\":\"pw\"}}]";

    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    /**
     * Runs before each test. The server must be up and API_URL set before the login token is
     * stored, because later requests read that URL.
     */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
    }

    /**
     * orgSettings on the AccountManager singleton outlives the test. Clearing it stops the next
     * test's waitFor from passing on settings loaded here.
     */
    @After
    public void stopServer() {
        server.stop();
        AccountManager.getInstance().orgSettings = null;
    }

    /**
     * Places the settings under the org key "acme" inside the answer for the configured domain.
     * null stands for an org without VPNs and becomes an empty array, not a missing key. The
     * switch loads asynchronously, so the method blocks until AccountManager holds settings for
     * "acme".
     */
    private void switchToOrganization(String vpns) throws InterruptedException {
        JsonObject acme = new JsonObject();
        acme.add("vpn_settings", null == vpns ? new JsonArray() : JsonParser.parseString(vpns));
        JsonObject settings = new JsonObject();
        settings.add("acme", acme);
        server.content.orgSettings.put(AtworkConfig.DOMAIN_ID, settings);
        OrgSettingsManager.getInstance().switchOrganization(context, "acme", false);
        waitFor(() -> null != AccountManager.getInstance().getOrgSettings("acme"));
    }

    /**
     * Rows are only created and bound during measure and layout, so getChildAt has nothing to
     * return until this runs. Each change that refreshes the list needs it again.
     */
    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_vpn_name)).getText().toString();
    }

    /**
     * A row counts as the current VPN only when its selected icon is VISIBLE; GONE and INVISIBLE
     * both read as unmarked.
     */
    private static boolean marked(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.iv_vpn_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theUserPicksAVpnAndSavesTheAccountOfOneTheyEnter() throws Exception {
        switchToOrganization(VPNS);
        Activity screen = Robolectric.buildActivity(VpnListActivity.class, VpnListActivity.newIntent(context)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_vpn_list);
        lay(list);

        assertEquals(2, list.getChildCount());
        assertEquals("Office", name(list, 0));
        // The second row is Lab, the OpenVPN one, and its label reads "(OpenVPN)".
        assertEquals("(OpenVPN)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_vpn_label)).getText().toString());
        // The default one is current until the user picks one; only the one with an entered account has settings.
        assertTrue(marked(list, 1) && !marked(list, 0));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_vpn_setting).getVisibility());

        // Clicking Office makes it the current VPN. The pick refreshes the adapter, so the list is
        // laid out again before the marks are read.
        list.getChildAt(0).performClick();
        lay(list);
        assertEquals("Office", VpnManager.getCurrentVpnName());
        assertTrue(marked(list, 0) && !marked(list, 1));

        // The title bar's right text switches the list into edit mode, which shows as the title
        // changing to the edit-VPN string.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(context.getString(R.string.title_edit_vpn), ((TextView) screen.findViewById(R.id.title_bar_common_title)).getText().toString());

        // Laid out again so the rows are rebound in edit mode before Office's settings icon is
        // clicked.
        lay(list);
        list.getChildAt(0).findViewById(R.id.iv_vpn_setting).performClick();
        // The settings icon starts the account screen instead of editing in place. The captured
        // intent is reused below to open that screen twice.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        Activity modify = Robolectric.buildActivity(ModifyVpnSettingActivity.class, edit).setup().get();
        // Host and port come prefilled from the VPN's settings; port 443 shows as the text "443".
        assertEquals("vpn.acme.test", ((EditText) modify.findViewById(R.id.modify_vpn_host_edit)).getText().toString());
        assertEquals("443", ((EditText) modify.findViewById(R.id.modify_vpn_port_edit)).getText().toString());
        TextView save = modify.findViewById(R.id.title_bar_common_right_text);
        // Save stays disabled until an account has been typed in.
        assertTrue(!save.isEnabled());

        ((EditText) modify.findViewById(R.id.modify_vpn_username_edit)).setText("alice");
        ((EditText) modify.findViewById(R.id.modify_vpn_password_edit)).setText("secret");
        save.performClick();

        // A successful save finishes the screen.
        assertTrue(modify.isFinishing());
        // Entered accounts are stored per domain and per VPN id, here "v1".
        String domain = PersonalShareInfo.getInstance().getDomain(context);
        VpnConfigStore.ManualInfo saved = VpnConfigStore.getInstance().getManualInfo(context, domain, "v1");
        assertEquals("alice", saved.host);
        assertEquals("secret", saved.port);

        // Opened again, the screen shows the account it saved.
        Activity again = Robolectric.buildActivity(ModifyVpnSettingActivity.class, edit).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.modify_vpn_username_edit)).getText().toString());
    }

    @Test
    public void aTapBeforeThePickedListIsLaidOutAgainIsIgnored() throws Exception {
        switchToOrganization(VPNS);
        Activity screen = Robolectric.buildActivity(VpnListActivity.class, VpnListActivity.newIntent(context)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_vpn_list);
        lay(list);

        // The pick refreshes the list; until it is laid out again its rows have no position.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // The second tap landed on a row with no position yet, so Office stays current instead of
        // Lab.
        assertEquals("Office", VpnManager.getCurrentVpnName());
    }

    @Test
    public void anOrganizationWithoutVpnsShowsTheEmptyText() throws Exception {
        // null becomes an empty vpn_settings array.
        switchToOrganization(null);
        Activity screen = Robolectric.buildActivity(VpnListActivity.class, VpnListActivity.newIntent(context)).setup().get();

        // With no VPNs the list is hidden and the empty text shows in its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_vpn_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_vpn_list).getVisibility());
    }

    @Test
    public void onlyAnAppPageInTheVpnsHostsWaitsForTheVpn() throws Exception {
        // Only app-1 is listed in Office's hosts.
        switchToOrganization("[{\"id\":\"v1\",\"name\":\"Office\",\"type\":\"sangfor\",\"host\":\"vpn.acme.test\",\"hosts\":[\"app-1\"],"
                + "\"credential\":{\"type\":\"other\"}}]");
        // Collects the ids whose open callback has run by the time both checks return.
        List<String> opened = new ArrayList<>();
        // app-2 is in no VPN's hosts, so its page opens at once.
        VpnManager.checkAppVpn(context, "app-2", () -> opened.add("app-2"));
        VpnManager.checkAppVpn(context, "app-1", () -> opened.add("app-1"));

        // The Sangfor client opens app-1's page once it has connected.
        assertEquals(List.of("app-2"), opened);
        // The app-1 check leaves the static launching flag set. It is reset so later tests start
        // with no launch in progress.
        assertTrue(VpnManager.launching);
        VpnManager.launching = false;
    }

    @Test
    public void theEditScreenClosesWithoutAVpn() {
        // The intent carries no VPN, so the screen finishes during setup.
        Activity modify = Robolectric.buildActivity(ModifyVpnSettingActivity.class,
                new Intent(context, ModifyVpnSettingActivity.class)).setup().get();

        assertTrue(modify.isFinishing());
    }
}
