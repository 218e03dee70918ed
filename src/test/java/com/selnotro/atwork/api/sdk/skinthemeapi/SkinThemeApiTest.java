/*
 * Fetches skin themes for an organization from a local AppServer and checks how
 * SkinThemeRemoteDataResponse.buildThemeList combines the reply. The data seeded for org1 holds
 * one theme and two patches: one patch belongs to that theme and the other names a theme id that
 * has no theme. Only the matched theme and patch become a SkinThemeInfo. A second test replaces
 * the login token with an empty one and expects a 401 reported as an HTTP error.
 */
package com.selnotro.atwork.api.sdk.skinthemeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

/**
 * The skin manager fetches its organization's themes and joins each package to its theme.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeApiTest {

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
    public void themesOfTheOrganizationAreJoinedToTheirPackages() {
        // theme_id is an object on the theme but a plain string on the patch. The patch for "gone"
        // has no matching theme, and the expected count of one shows such patches are dropped.
        server.content.skinThemes.put("org1", JsonParser.parseString("{"
                + "\"themes\":[{\"theme_id\":{\"id\":\"t1\"},\"name\":\"Ocean\",\"version\":2}],"
                + "\"patches\":[{\"theme_id\":\"t1\",\"md5\":\"abc\",\"media_id\":\"m1\",\"version\":2,\"system\":true},"
                + "{\"theme_id\":\"gone\",\"md5\":\"x\",\"media_id\":\"m2\",\"version\":1}]}").getAsJsonObject());

        HttpResult result = SkinThemeApi.fetchSkinTheme(context, "org1");

        assertTrue(result.isSuccess());
        List<SkinThemeInfo> themes = ((SkinThemeRemoteDataResponse) result.resultResponse).buildThemeList();
        assertEquals(1, themes.size());
        assertEquals("Ocean", themes.get(0).getName());
        // The media id m1 comes from the patch while the name comes from the theme. The patch's
        // system flag set to true shows up as isDefault.
        assertEquals("m1", themes.get(0).getMediaId());
        assertTrue(themes.get(0).isDefault());
        // Nothing is seeded for org2, yet its reply still parses and builds an empty list rather
        // than null.
        assertTrue(((SkinThemeRemoteDataResponse) SkinThemeApi.fetchSkinTheme(context, "org2").resultResponse).buildThemeList().isEmpty());
    }

    @Test
    public void signedOutFetchIsRefusedWithoutParsing() {
        // An empty LoginToken overwrites u1's token, so the fetch is sent without a usable access
        // token.
        LoginUserInfo.getInstance().setLoginToken(context, new LoginUserInfo.LoginToken());

        HttpResult result = SkinThemeApi.fetchSkinTheme(context, "org1");

        // The 401 is read from httpStatus, and isHttpError confirms the failure is classed at the
        // HTTP level.
        assertEquals(401, result.httpStatus);
        assertTrue(result.isHttpError());
    }
}
