/*
 * Calls switchOrganization and checks three results: the current organization stored in
 * PersonalShareInfo, AccountManager's in-memory orgSettings, and the ORG_SETTINGS_CHANGE local
 * broadcast. The organization code is stored synchronously, and is asserted before any waiting.
 * The settings arrive later from the server, which keeps them per domain and then per organization
 * code.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Switching the current organization from the organization switcher: its settings come from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrgSettingsManagerTest {

    private AppServer server;
    private Context context;
    /**
     * Set by the receiver when ORG_SETTINGS_CHANGE arrives; it marks the settings as loaded.
     */
    private boolean changed;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                changed = true;
            }
        }, new IntentFilter("ORG_SETTINGS_CHANGE"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchingMakesTheOrganizationCurrentAndLoadsTheDomainsSettings() throws InterruptedException {
        // The server's settings for the domain form a JSON object keyed by organization code. An
        // empty object under "acme" is enough for getOrgSettings("acme") to be non-null.
        JsonObject settings = new JsonObject();
        settings.add("acme", new JsonObject());
        server.content.orgSettings.put(AtworkConfig.DOMAIN_ID, settings);

        OrgSettingsManager.getInstance().switchOrganization(context, "acme", false);
        // Checked before any waiting, since the current organization is recorded synchronously.
        assertEquals("acme", PersonalShareInfo.getInstance().getCurrentOrg(context));
        waitFor(() -> changed);

        assertTrue(changed);
        assertNotNull(AccountManager.getInstance().getOrgSettings("acme"));
    }

    @Test
    public void switchingToNoOrganizationDropsTheSettings() {
        // A non-null map is set first, so the assertNull below proves that the switch cleared it.
        AccountManager.getInstance().orgSettings = new java.util.HashMap<>();

        // No wait follows, so the empty organization code is expected to clear the settings
        // synchronously.
        OrgSettingsManager.getInstance().switchOrganization(context, "", false);

        assertNull(AccountManager.getInstance().orgSettings);
        assertEquals("", PersonalShareInfo.getInstance().getCurrentOrg(context));
    }
}
