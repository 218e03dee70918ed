/*
 * Signs in against a local AppServer before each test, then runs DomainAuthManager.doDomainAuth
 * for a page access key and blocks on the first value of the Kotlin flow it returns. The server
 * knows the app id and one access key with its secret. The right secret therefore yields true, and
 * a wrong one makes the flow fail with the server's 401 as an HttpResultException. The server is
 * stopped after each test.
 */
package com.selnotro.atwork.auth.domain;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;
import com.selnotro.atwork.feature.login.api.AuthApi;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import server.AppServer;

/** A web page's domain sign-in (as the dev plugin starts it): signatures both ways over the device key. */
@RunWith(RobolectricTestRunner.class)
public class DomainAuthManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // Points API_URL at the local server, so the sign-in and auth calls below go there.
        AtworkConfig.API_URL = server.url();
        server.register.appId = AtworkConfig.APP_ID;
        server.register.addAccessKey("page-key", "page-secret");
        server.login.addAccount("alice", "s3cret", "Alice");
        // The callbacks are left empty because success is observed through LoginUserInfo instead.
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
        // The login completes asynchronously, so the setup polls until the user counts as logged
        // in.
        waitFor(() -> LoginUserInfo.getInstance().isLogin(app));
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * runBlocking together with FlowKt.first lets Java wait for the flow's first emission, and an
     * exception raised in the flow is rethrown from this call.
     */
    private Boolean domainAuth(String accessSecret) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.first(DomainAuthManager.INSTANCE.doDomainAuth(app, "page-key", accessSecret), continuation));
    }

    @Test
    public void theRightSecretIsAcceptedAndTheServersSignatureChecks() throws Exception {
        assertEquals(Boolean.TRUE, domainAuth("page-secret"));
    }

    @Test
    public void aWrongSecretIsRefusedByTheServer() throws Exception {
        try {
            domainAuth("not-the-secret");
            fail("the server accepted a wrong secret");
        } catch (Exception e) {
            // The refusal surfaces as an HttpResultException that carries the HTTP status.
            assertTrue(e instanceof HttpResultException);
            assertEquals(401, ((HttpResultException) e).getErrorCode());
        }
    }
}
