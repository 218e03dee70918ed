/*
 * Checks that loading the organization settings for domain d1 both delivers them through the
 * callback and keeps them on the device. Setup starts a local AppServer, points
 * AtworkConfig.API_URL at it and signs in u1. The test seeds the server's orgSettings for d1 with
 * one organization, org1, and waits for onSettingsLoaded. The stored copy is then read back from
 * PersonalShareInfo, so the test covers persistence as well as delivery.
 */
package com.selnotro.atwork.api.sdk.remote;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.AppServer;

/**
 * The organizations' settings of a domain are loaded, kept on the device and handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationSettingsLoaderTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsOfTheDomainAreLoadedAndKept() throws Exception {
        // Settings are keyed by organization id. The JSON fields domain_id and theme_settings.name
        // come back as domainId and themeSettings.name on OrganizationSettings.
        server.content.orgSettings.put("d1", JsonParser.parseString(
                "{\"org1\":{\"domain_id\":\"d1\",\"theme_settings\":{\"name\":\"ocean\",\"type\":\"SYSTEM\"}}}").getAsJsonObject());
        Object[] loaded = {null};

        // Loading is asynchronous and only onSettingsLoaded fills loaded[0]. networkFail leaves it
        // null, so a failed load keeps waitFor polling instead of failing the test at once.
        OrganizationSettingsLoader.getInstance().loadOrganizationSettings(context, "d1", -1,
                new OrganizationSettingsLoader.OrganizationSettingsCallback() {
                    @Override
                    public void onSettingsLoaded(Map<String, OrganizationSettings> settings, String domainId) {
                        loaded[0] = settings;
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                    }
                });
        waitFor(() -> loaded[0] != null);

        @SuppressWarnings("unchecked")
        Map<String, OrganizationSettings> settings = (Map<String, OrganizationSettings>) loaded[0];
        assertNotNull(settings);
        assertEquals("ocean", settings.get("org1").themeSettings.name);
        // This reads the stored settings rather than the callback's map, which shows the loader
        // had already written them to device storage by the time the callback result was seen.
        assertEquals("d1", PersonalShareInfo.getInstance().getOrganizationSettings(context).get("org1").domainId);
    }
}
