/*
 * Tests FaceBioApi.getFaceBioToken against a local AppServer that is started, and signed into as
 * u1, before each test and stopped after it. One test stores a face film for u1 and switches face
 * sign-in on through FaceBioAuthService, then expects one token answer. The other asks for u2, who
 * gets neither step, and expects refusal code 40301. Answers arrive through a callback, so each
 * test polls with waitFor until the Answer list is not empty.
 */
package com.w6s.face_bio_lib;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult;
import com.selnotro.atwork.api.sdk.faceBioAuth.FaceBioAuthService;
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioFilmRequest;
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioToggle;
import com.selnotro.atwork.infrastructure.plugin.face.FaceBioAuthCallback;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The face sign-in token that the login screen asks for, through the launcher's api. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioApiTest {

    private AppServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // AtworkConfig fields are static, so they are set here before any service call to send
        // requests to this test's server.
        AtworkConfig.API_URL = server.url();
        AtworkConfig.APP_KEY = "app";
        context = RuntimeEnvironment.getApplication();
        // Signs in as u1 with the server's token, which the service calls below rely on.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "", "u1", "d1");
    }

    @After
    public void stopServer() {
        // Stops the server after every test, so each test starts with a fresh one.
        server.stop();
    }

    /**
     * Records each callback as text, "token:<value>" or "error:<code>", so the order and number of
     * calls can be asserted.
     */
    private static class Answer implements FaceBioAuthCallback<FaceBioTokenResult> {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(FaceBioTokenResult result) {
            results.add("token:" + result.result.getToken());
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            results.add("error:" + errorCode);
        }
    }

    @Test
    public void aUserWithFaceSignInOnGetsAFaceToken() throws Exception {
        FaceBioFilmRequest film = new FaceBioFilmRequest("faceplusplus");
        // NO_WRAP keeps a trailing line break out of the encoded face id.
        film.setFaceId(Base64.encodeToString(new byte[]{7}, Base64.NO_WRAP));
        // The server answers with the id it gave the film, and that id is what the toggle below
        // switches on.
        String faceId = ((SetFaceBioFilmResult) FaceBioAuthService.INSTANCE
                .setFaceBioFilm(context, JsonUtils.toJson(film)).resultResponse).result.getFaceId();
        assertTrue(FaceBioAuthService.INSTANCE.enableFaceIdAuth(context, JsonUtils.toJson(new FaceBioToggle(faceId))).isSuccess());

        Answer answer = new Answer();
        // The token comes back asynchronously through the callback, not as a return value.
        FaceBioApi.INSTANCE.getFaceBioToken(context, "u1", answer);
        waitFor(() -> !answer.results.isEmpty());

        // Exactly one entry: success and error are not both reported.
        assertEquals(1, answer.results.size());
        assertTrue(answer.results.get(0).startsWith("token:"));
        // A token that came back null would read "token:null", which this rules out.
        assertFalse(answer.results.get(0).equals("token:null"));
    }

    @Test
    public void aUserWithFaceSignInOffIsRefused() throws Exception {
        Answer answer = new Answer();
        // u2 stored no film and never switched face sign-in on.
        FaceBioApi.INSTANCE.getFaceBioToken(context, "u2", answer);
        waitFor(() -> !answer.results.isEmpty());

        assertEquals(List.of("error:40301"), answer.results);
    }
}
