/*
 * Signs a user in through the auth API against a freshly started app server before each test, then
 * builds the face agreement screen around an empty FaceBizInfo and drives it. Agreeing is a server
 * round trip, after which the screen finishes with RESULT_OK and hands the info back, and the
 * server has recorded the biological-auth agreement for that user. Rejecting finishes at once with
 * RESULT_CANCELED and leaves the server with no entry. API_URL is pointed at the server before any
 * request, because each test gets its own server on its own URL.
 */
package com.selnotro.atwork.modules.login.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo;
import com.selnotro.atwork.feature.login.api.AuthApi;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.AppServer;

/** The face sign-in agreement, as the face settings open it: agreed (signed at the server) or rejected. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignAgreementActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        // A new server per test keeps the agreements signed in one test out of another test's
        // assertions.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
        // The callback ignores every outcome, so whether login worked is read from LoginUserInfo
        // afterwards.
        new AuthApi(app).login("alice", "s3cret", "", "device-1", new DeviceAuthLoginCallback() {
            @Override
            public void onDeviceNeedAuth(LoginDeviceNeedAuthResult result) {
            }

            @Override
            public void onVerifyResult(String phone, boolean success) {
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        // Setup does not return until the stored login reports signed in, so every test starts
        // with a logged-in user.
        waitFor(() -> LoginUserInfo.getInstance().isLogin(app));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and web view are
     * ready when this returns.
     */
    private Activity agreement() {
        return Robolectric.buildActivity(LoginSignAgreementActivity.class,
                LoginSignAgreementActivity.newIntent(app, new FaceBizInfo())).setup().get();
    }

    @Test
    public void agreeingSignsTheAgreementAndHandsTheInfoBack() throws Exception {
        Activity screen = agreement();
        screen.findViewById(R.id.tv_agreement_tip).performClick();

        // Agreeing waits on the server, so the finish is awaited here, while the reject test can
        // assert it straight away.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getParcelableExtra(LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO) instanceof FaceBizInfo);
        // Signed agreements are kept per user id as a set of agreement types; exactly one type is
        // expected here.
        assertEquals(Collections.singleton("BIOLOGICAL_AUTH"), server.register.signedAgreements.get("u-alice"));
    }

    @Test
    public void rejectingCancelsAndSignsNothing() {
        Activity screen = agreement();
        screen.findViewById(R.id.title_bar_common_right_text).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The server has no entry at all for the user, not even an empty set.
        assertEquals(null, server.register.signedAgreements.get("u-alice"));
    }

    @Test
    public void theFaceAgreementPageIsShown() {
        Activity screen = agreement();
        WebView page = screen.findViewById(R.id.wv_agreement_content);

        // Only the prefix is checked, so any language value after lang= passes.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "pages/biz-agreement?lang="));
    }
}
