/*
 * Checks the blacklist scan that runs when a screen shows. A blacklist pattern comes from the
 * `DomainSettingsManager` singleton and an installed package comes from the shadow package
 * manager. A package whose whole name matches a pattern raises an `AtworkAlertDialog` carrying the
 * anti-debug tip, while a pattern that matches only a prefix raises nothing. The scan finishes
 * after `setup` returns, so the positive test polls for the alert and the negative test waits a
 * fixed time before looking. The singleton outlives each test, so the blacklist is cleared
 * afterwards.
 */
package com.selnotro.atwork.modules.secure.service;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthNoMobileWarnActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Each screen, as it shows, looks for apps that the domain bans from the device. */
@RunWith(RobolectricTestRunner.class)
public class ChaosCheckerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearBlacklist() {
        // Passing null removes the patterns, so later tests in the same process see no blacklist.
        DomainSettingsManager.getInstance().setBlacklistApps(null);
    }

    /**
     * Any ordinary screen triggers the scan; this one can be built from its own intent factory
     * with no other setup.
     */
    private static void showScreen() {
        Robolectric.buildActivity(LoginDeviceAuthNoMobileWarnActivity.class,
                LoginDeviceAuthNoMobileWarnActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
    }

    /**
     * Returns the first shown `AtworkAlertDialog` that is still on screen, or null. `waitFor`
     * treats null as "not yet".
     */
    private static AtworkAlertDialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AtworkAlertDialog && dialog.isShowing()) {
                return (AtworkAlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aBannedAppOnTheDeviceStopsTheScreenWithAnAlert() throws Exception {
        PackageInfo banned = new PackageInfo();
        banned.packageName = "com.example.cheat.tool";
        shadowOf(app.getPackageManager()).installPackage(banned);
        // The pattern is a regular expression with escaped dots. The trailing `.*` lets it cover
        // `com.example.cheat.tool`.
        DomainSettingsManager.getInstance().setBlacklistApps(Collections.singletonList("com\\.example\\.cheat\\..*"));

        showScreen();
        waitFor(() -> null != alert());
        AtworkAlertDialog alert = alert();
        assertEquals(app.getString(R.string.anti_debug_tip), ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPatternMustMatchTheWholePackageName() throws Exception {
        PackageInfo allowed = new PackageInfo();
        allowed.packageName = "com.example.cheat.tool.viewer";
        shadowOf(app.getPackageManager()).installPackage(allowed);
        // `com\.example\.cheat` matches the start of the installed name
        // `com.example.cheat.tool.viewer` but not all of it. No alert therefore shows that the
        // scan requires a whole-name match.
        DomainSettingsManager.getInstance().setBlacklistApps(Collections.singletonList("com\\.example\\.cheat"));

        showScreen();
        // Absence cannot be polled. The fixed sleep gives the background scan time to post its
        // result, and idling the main looper then runs anything it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, alert());
    }
}
