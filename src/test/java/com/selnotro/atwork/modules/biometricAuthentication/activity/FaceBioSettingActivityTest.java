/*
 * Exercises switching face sign-in on and off in FaceBioSettingActivity against a local AppServer.
 * signIn points the app at the server, signs in as me, saves s3cret as the login password and
 * records the user on the server with face_agreement_signed set. settings waits for the one-row
 * list; switching on then goes through the password screen, a warning dialog, the camera screen
 * and the upload, after which the list grows to two rows. Robolectric starts no real screens, so
 * each screen's result is fed back by hand with receiveResult.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

/** Face sign-in switched on (password, then a photo) and off (a face check) in the settings screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioSettingActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        AtworkConfig.APP_KEY = "app";
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        // The saved login password is the one the password step checks against.
        LoginUserInfo.getInstance().getLoginUserBasic(app).saveLoginPassword(app, "s3cret");
        server.users.add("me", "me", "Me", AtworkConfig.DOMAIN_ID).addProperty("face_agreement_signed", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvSettingList);
        // Called on every poll: the forced measure and layout turn adapter changes into child
        // views that getChildAt can see.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static CommonItemView faceRow(Activity screen) {
        return (CommonItemView) rows(screen).getChildAt(0);
    }

    private File photo() throws Exception {
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    private Activity settings() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(FaceBioSettingActivity.class,
                new Intent(app, FaceBioSettingActivity.class)).setup().get();
        // The rows appear only after the screen has loaded the state from the server, so the test
        // waits for the single face row.
        waitFor(() -> rows(screen).getChildCount() == 1);
        return screen;
    }

    @Test
    public void faceSignInIsSwitchedOnAndOff() throws Exception {
        // Granting the camera permission here lets the camera screen open straight after the
        // warning; the denied-camera test leaves it ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = settings();
        assertFalse(faceRow(screen).getSwitchBtn().isChecked());

        // On: no face on record yet, so the password is asked, then the camera's photo is put on record.
        faceRow(screen).getSwitchBtn().performClick();
        // The switch first talks to the server, so the password screen is started only later and
        // the test polls for it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent password = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FaceBioValidPasswordActivity.class.getName(), password.getComponent().getClassName());
        shadowOf(screen).receiveResult(password, Activity.RESULT_OK, null);
        Dialog warning = ShadowDialog.getLatestDialog();
        // Clicking tv_bright_color confirms the warning dialog, and that click is what starts the
        // camera screen.
        warning.findViewById(R.id.tv_bright_color).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BiometricCameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("BIO_FACE_PHOTO_PATH", photo().getPath()));
        // Once face sign-in is on, the list shows a second row, so the count of 2 marks the upload
        // as finished.
        waitFor(() -> rows(screen).getChildCount() == 2);
        assertTrue(server.faceBio.enabledUsers.contains("me"));
        assertTrue(faceRow(screen).getSwitchBtn().isChecked());

        // Off: a face check, then the server turns it off.
        faceRow(screen).getSwitchBtn().performClick();
        // Switching off needs no result fed in by the test; the wait ends once the server has
        // dropped the user and the list is back to one row.
        waitFor(() -> !server.faceBio.enabledUsers.contains("me") && rows(screen).getChildCount() == 1);
        assertFalse(faceRow(screen).getSwitchBtn().isChecked());
    }

    @Test
    public void aDeniedCameraOpensNoCameraAndSaysWhy() throws Exception {
        Activity screen = settings();
        faceRow(screen).getSwitchBtn().performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The password step is answered OK, but the camera permission was not granted, so a
        // permission request follows instead of the camera.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Removes the system permission screen's intent so the later null check sees only whether
        // the camera screen was started.
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission screen
        // -1 is PackageManager.PERMISSION_DENIED for the single CAMERA permission.
        screen.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(app.getString(R.string.permission_denied_tip, Manifest.permission.CAMERA),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A denied camera must start no further screen and must leave the server unchanged.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        assertFalse(server.faceBio.enabledUsers.contains("me"));
    }

    @Test
    public void aSignInTheServerNoLongerHoldsLeavesFaceSignInAsItWas() throws Exception {
        Activity screen = settings();
        // The server drops this access token, so the switch's first request fails.
        server.signOut(LoginUserInfo.getInstance().getLoginUserAccessToken(app));
        faceRow(screen).getSwitchBtn().performClick();
        // The failure shows only as a toast; the wait ends when one appears.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        // The switch must fall back to off, with no password screen started.
        assertFalse(faceRow(screen).getSwitchBtn().isChecked());
    }
}
