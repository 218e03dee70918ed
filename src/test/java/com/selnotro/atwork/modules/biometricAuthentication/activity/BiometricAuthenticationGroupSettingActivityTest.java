/*
 * Checks which rows the biometric settings list shows and which screen each row opens, with the
 * BeeWorks config's faceBio field deciding whether a face row is present. open builds the screen
 * and forces a measure and layout of its RecyclerView, so that the rows exist as children that tap
 * can click by position. noFaceConfig clears faceBio after each test because the config belongs to
 * a shared singleton and would otherwise carry over into later tests.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The biometric settings list: face sign-in when the config turns it on, then fingerprint and gesture; each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticationGroupSettingActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noFaceConfig() {
        // Resets the singleton's faceBio so a later test sees the list without the face row.
        BeeWorks.getInstance().config.faceBio = null;
    }

    private Activity open() {
        Activity screen = Robolectric.buildActivity(BiometricAuthenticationGroupSettingActivity.class,
                new Intent(app, BiometricAuthenticationGroupSettingActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvSettingList);
        // Robolectric does not lay views out on its own; without this measure and layout,
        // getChildAt would find no rows to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return screen;
    }

    private static void tap(Activity screen, int row) {
        ((RecyclerView) screen.findViewById(R.id.rvSettingList)).getChildAt(row).performClick();
    }

    @Test
    public void eachRowOpensItsSettings() {
        BeeWorks.getInstance().config.faceBio = new BeeWorksConfig.FaceBio();
        Activity screen = open();
        // With faceBio set, row 0 is the face row and opens its screen for a result, while row 1
        // opens the fingerprint and gesture settings with a plain start.
        tap(screen, 0);
        assertEquals(FaceBioSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(screen, 1);
        assertEquals(BiometricAuthenticationSettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutFaceSignInOnlyFingerprintAndGestureShow() {
        Activity screen = open();
        // With faceBio left null, the list holds a single row.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvSettingList)).getChildCount());
        tap(screen, 0);
        assertEquals(BiometricAuthenticationSettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
