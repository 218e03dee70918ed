/*
 * Checks the login device manager against a local AppServer that holds one account, alice. signIn
 * logs in through AuthApi with a device id and waits until the app counts as logged in. The first
 * test then lists the devices, opens the single one, renames it and reads the new name back from
 * the server's device record. The second test opens the list without signing in and expects the
 * request-failed toast.
 */
package com.selnotro.atwork.modules.device.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The devices the user signed in on: listed, opened and renamed against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManagerActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Set once per test instance; JUnit builds a new instance for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Set before any request, so the app's requests go to this server.
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in from the device through the app's sign-in client. */
    private void signIn(String deviceId) throws InterruptedException {
        // The callbacks do nothing; success is detected by polling the login state instead.
        new AuthApi(app).login("alice", "s3cret", "", deviceId, new DeviceAuthLoginCallback() {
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
        waitFor(() -> LoginUserInfo.getInstance().isLogin(app));
    }

    @Test
    public void aSignedInDeviceIsListedAndCanBeRenamed() throws Exception {
        signIn("device-1");
        Activity manager = Robolectric.buildActivity(LoginDeviceManagerActivity.class,
                LoginDeviceManagerActivity.Companion.newIntent(app)).setup().get();
        RecyclerView list = manager.findViewById(R.id.rvSettingList);
        // Waits for both the adapter count and the laid-out child, since the row is then clicked
        // and read directly.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The label expected on the row of the one device signed in above.
        assertEquals("ANDROID device", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).performClick();
        // Each screen is built from the intent its predecessor started: list, then detail, then
        // edit.
        Intent detailIntent = shadowOf(manager).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(LoginDeviceDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.tv_next).performClick();
        Intent modifyIntent = shadowOf(detail).getNextStartedActivity();
        Activity modify = Robolectric.buildActivity(LoginDeviceModifyInfoActivity.class, modifyIntent).setup().get();
        ((EditText) modify.findViewById(R.id.et_real_name)).setText("Work phone");
        modify.findViewById(R.id.tv_done).performClick();

        // The rename does not finish at once, so the test waits for the edit screen to finish
        // before reading the server's record.
        waitFor(modify::isFinishing);
        // The server's devices are keyed first by user id, here u-alice for the account alice,
        // then by device id.
        assertEquals("Work phone", server.login.devices.get("u-alice").get("device-1").get("name").getAsString());
    }

    @Test
    public void withoutASignInTheListFailsWithATip() throws Exception {
        Robolectric.buildActivity(LoginDeviceManagerActivity.class, LoginDeviceManagerActivity.Companion.newIntent(app)).setup();
        // Without a sign-in, the list request fails and a toast appears; its text is read from the
        // toast_desc view.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(app.getString(R.string.request_failed), tip.getText().toString());
    }
}
