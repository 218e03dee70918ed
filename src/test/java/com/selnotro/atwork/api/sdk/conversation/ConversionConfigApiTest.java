/*
 * Checks that ConversionConfigApi merges successive partial updates of one participant's
 * conversation settings on the server, and that reading the settings back returns the single
 * merged item. A second check shows that a read made with a basic user other than the token's
 * owner is refused with HTTP 401. Each test gets a fresh AppServer, a token issued for u1, and u1
 * stored as the basic login user.
 */
package com.selnotro.atwork.api.sdk.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response.ConversionConfigSettingsResponse;
import com.selnotro.atwork.api.sdk.conversation.model.ConversionConfigSettingItem;
import com.selnotro.atwork.api.sdk.conversation.model.Participant;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import server.AppServer;

/**
 * The user's conversation settings: an update changes only the settings it names, and reading
 * them back gives the merged settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionConfigApiTest {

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
        // The basic user info is stored apart from the token. Here its user id matches the token's
        // u1; the refusal test later changes only this part.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds one settings item for participant u2 with only the sticky and notify flags given. A
     * null flag is left unset, so a later update that passes null for a flag must keep the value
     * stored earlier.
     */
    private static List<ConversionConfigSettingItem> setting(Boolean sticky, Boolean notify) {
        return Collections.singletonList(new ConversionConfigSettingItem(new Participant("u2", "d1", "user"), sticky, notify, null, null));
    }

    @Test
    public void updatesMergeIntoTheSettingsReadBack() {
        // The first update turns sticky on and leaves notify unset. The second turns notify off
        // and leaves sticky unset.
        assertTrue(ConversionConfigApi.INSTANCE.updateConversionSettings(context, setting(true, null)).isOk());
        assertTrue(ConversionConfigApi.INSTANCE.updateConversionSettings(context, setting(null, false)).isOk());

        HttpResult read = ConversionConfigApi.INSTANCE.getConversionSettings(context);

        assertTrue(read.isOk());
        List<ConversionConfigSettingItem> items = ((ConversionConfigSettingsResponse) read.getResponse()).getResult();
        // Both updates name the same participant, so they merge into one item instead of adding a
        // second.
        assertEquals(1, items.size());
        // Sticky from the first call survived the second call, which passed null for it.
        assertEquals(Boolean.TRUE, items.get(0).getStickyEnabled());
        assertEquals(Boolean.FALSE, items.get(0).getNotifyEnabled());
        assertEquals("u2", items.get(0).getParticipant().getClientId());
    }

    @Test
    public void anotherUsersSettingsAreRefused() {
        // Only the basic user changes to u9 while the token still belongs to u1, so the read asks
        // for u9's settings with u1's token.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u9", "d1", null, "u9", "", "", "u9");

        HttpResult read = ConversionConfigApi.INSTANCE.getConversionSettings(context);

        assertFalse(read.isOk());
        // The refusal arrives as the HTTP status of the answer.
        assertEquals(401, read.httpStatus);
    }
}
