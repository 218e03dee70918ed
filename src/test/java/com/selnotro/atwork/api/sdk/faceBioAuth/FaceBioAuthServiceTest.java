/*
 * Checks the face sign-in flow through FaceBioAuthService against a fresh AppServer. The signed-in
 * u1 uploads a face film, then enables face sign-in with the face id the server returned. The
 * status lookup, which takes only a username, then reports face sign-in on for u1 and off for u2.
 * Enabling with a face id the server never recorded gets an answer, but the server refuses it with
 * error code 40401.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult;
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioFilmRequest;
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioToggle;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Face sign-in: the signed-in user records a face photo and turns face sign-in on; the login
 * screen then finds it on for that username.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBioAuthServiceTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        AtworkConfig.APP_KEY = "app";
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recordedFaceTurnsFaceSignInOn() {
        FaceBioFilmRequest film = new FaceBioFilmRequest("faceplusplus");
        // The face id is arbitrary bytes encoded as Base64 without line breaks. The server keeps
        // the film under the signed-in u1 and answers with an id.
        film.setFaceId(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP));
        HttpResult filmed = FaceBioAuthService.INSTANCE.setFaceBioFilm(context, JsonUtils.toJson(film));
        assertTrue(filmed.isSuccess());
        String faceId = ((SetFaceBioFilmResult) filmed.resultResponse).result.getFaceId();
        // The returned id equals what the server stored for u1, so the next call can name that
        // film.
        assertEquals(server.faceBio.films.get("u1"), faceId);

        // FaceBioToggle carries the face id to enable. The second test shows that an id the server
        // never recorded is refused.
        HttpResult enabled = FaceBioAuthService.INSTANCE.enableFaceIdAuth(context, JsonUtils.toJson(new FaceBioToggle(faceId)));
        assertTrue(enabled.isSuccess());

        // The status is looked up by username alone. No context or login token is passed to this
        // call.
        HttpResult open = FaceBioAuthService.INSTANCE.isFaceBioAuthOpen("u1");
        assertTrue(open.isSuccess());
        assertTrue(((IsFaceBioAuthResult) open.resultResponse).result.isBiologicalAuthEnabled());
        // u2 never recorded a face, so its lookup still succeeds as a call but reports face
        // sign-in off.
        assertFalse(((IsFaceBioAuthResult) FaceBioAuthService.INSTANCE.isFaceBioAuthOpen("u2").resultResponse)
                .result.isBiologicalAuthEnabled());
    }

    @Test
    public void turningOnWithoutARecordedFaceIsRefused() {
        HttpResult enabled = FaceBioAuthService.INSTANCE.enableFaceIdAuth(context, JsonUtils.toJson(new FaceBioToggle("none")));

        // The request got an answer, so the network level passes while the server status carries
        // the refusal. toHttpResultException turns that status into the error code checked below.
        assertTrue(enabled.isNetSuccess());
        assertFalse(enabled.isSuccess());
        assertEquals(40401, ResponseDispatcher.toHttpResultException(enabled).getErrorCode());
    }
}
