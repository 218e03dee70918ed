/*
 * Verifies the root and emulator check that runs when a screen shows. With the check enabled and
 * an emulator-style build fingerprint, building any activity raises an alert with the emulator
 * tip, and a full back-key press leaves that alert open. The enable flag is a static field on the
 * shared config, so it is switched off after each test to keep later tests unaffected.
 */
package com.selnotro.atwork.modules.secure.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.device.activity.LoginDeviceDetailActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The root and emulator check that every screen makes when it shows. */
@RunWith(RobolectricTestRunner.class)
public class RootEmulatorCheckerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void checkOff() {
        // `SECURE_CONFIG` is static and survives between tests in the same process.
        AtworkConfig.SECURE_CONFIG.rootCheckEnabled = false;
    }

    @Test
    public void onAnEmulatorAScreenShowsAnAlertThatBackCannotClose() {
        AtworkConfig.SECURE_CONFIG.rootCheckEnabled = true;
        // `ShadowBuild` makes `Build.FINGERPRINT` return this value for the check to inspect.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");

        // `setup` runs create, start and resume, so an alert found right afterwards was raised
        // while the screen was showing.
        Robolectric.buildActivity(LoginDeviceDetailActivity.class).setup();

        // The latest dialog is taken because this screen shows no other dialog in this test.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.chaos2_tip), ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        // A full down and up pair is sent, so the alert stays open whether the back handling acts
        // on key down or on key up.
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(alert.isShowing());
    }
}
