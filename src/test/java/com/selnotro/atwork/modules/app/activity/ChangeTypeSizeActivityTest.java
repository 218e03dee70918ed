/*
 * Exercises the text size screen. open builds the screen from its own createIntent and runs setup,
 * and iconOf reports the resource a row's ImageView drawable was loaded from. A selected row shows
 * bg_type_size_circle and an unselected one shows icon_seclectno. The first test picks Large and
 * taps Done twice. It then checks that the size becomes 6 in both AppSettings and
 * PersonalShareInfo, that exactly one MainActivity start with FLAG_ACTIVITY_CLEAR_TOP is queued,
 * and that a reopened screen marks Large. The second test checks that Back finishes the screen,
 * leaves the stored size at 1 and starts nothing.
 */
package com.selnotro.atwork.modules.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangeTypeSizeActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private ActivityController<ChangeTypeSizeActivity> open() {
        Intent intent = ChangeTypeSizeActivity.Companion.createIntent(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(ChangeTypeSizeActivity.class, intent).setup();
    }

    /**
     * getCreatedFromResId comes from the drawable's Robolectric shadow, so rows are compared by
     * resource id rather than by drawable objects.
     */
    private static int iconOf(ChangeTypeSizeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingLargeTextSavesItAndRestartsTheMainScreen() {
        ChangeTypeSizeActivity activity = open().get();
        assertEquals("Text size", ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());
        // The stored size is standard, so the standard row is the selected one.
        assertEquals(R.drawable.bg_type_size_circle, iconOf(activity, R.id.iv_standard_button));
        assertEquals(R.mipmap.icon_seclectno, iconOf(activity, R.id.iv_large_button));

        activity.findViewById(R.id.rl_large).performClick();
        assertEquals(R.mipmap.icon_seclectno, iconOf(activity, R.id.iv_standard_button));
        assertEquals(R.drawable.bg_type_size_circle, iconOf(activity, R.id.iv_large_button));

        // Done is tapped twice on purpose. The later check that no second start is queued catches
        // a screen that saves and restarts on every tap.
        activity.findViewById(R.id.title_bar_common_right_text).performClick();
        activity.findViewById(R.id.title_bar_common_right_text).performClick();
        // Both stores are read because both must hold the new size; a reader of either one
        // afterwards sees 6.
        assertEquals(6, AppSettings.getTypeSize(activity));
        assertEquals(6, PersonalShareInfo.getInstance().getCustomMode(activity));

        // Idling the main looper for 100 ms runs any work the save posted or delayed up to that
        // time. A restart scheduled that way is therefore queued before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Done saves once: the second tap queued no second restart.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reopened, the screen shows the saved large size.
        ChangeTypeSizeActivity again = open().get();
        assertEquals(R.drawable.bg_type_size_circle, iconOf(again, R.id.iv_large_button));
    }

    @Test
    public void backLeavesTheSavedSizeUnchanged() {
        ChangeTypeSizeActivity activity = open().get();
        activity.findViewById(R.id.rl_large).performClick();
        activity.findViewById(R.id.title_bar_common_back).performClick();

        assertTrue(activity.isFinishing());
        // The size is still 1, the value the screen opened with. Picking Large alone writes
        // nothing, and Back does not save it.
        assertEquals(1, AppSettings.getTypeSize(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
