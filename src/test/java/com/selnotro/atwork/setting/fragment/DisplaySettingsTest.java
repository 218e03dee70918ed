/*
 * Each test opens one settings fragment inside SettingScreenActivity through open(). It then
 * drives the fragment's views with clicks or key events and checks both the views and the values
 * kept in AppSettings, PersonalShareInfo or ThemeModeHelper. The language and text size screens
 * save when the title bar's right text is clicked and then start MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. assertMainReopened checks that start after running the main looper 150
 * ms ahead. open is public and static, so NotificationSettingsTest reuses it for the mail
 * settings.
 */
package com.selnotro.atwork.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.activity.SettingScreenActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The language, text size and dark mode screens, as the settings open them. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    public static FragmentActivity open(Class<? extends Fragment> screen) {
        Context context = RuntimeEnvironment.getApplication();
        // newIntent carries the fragment class to show. setup() runs the activity up to resume, so
        // the fragment's views can be found as soon as this returns.
        return Robolectric.buildActivity(SettingScreenActivity.class, SettingScreenActivity.newIntent(context, screen)).setup().get();
    }

    /** After save, the main screen is opened again on top of the cleared screens. */
    private static void assertMainReopened(FragmentActivity screen) {
        // Main-looper work posted up to 150 ms ahead is run here, so the main screen's start,
        // which the screens do not start at once, has been recorded.
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared exactly, so any flag added beside CLEAR_TOP fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void languageChosenIsKeptAppliedAndTheMainScreenReopens() {
        FragmentActivity screen = open(LanguageSettingFragment.class);
        RecyclerView list = screen.findViewById(R.id.rw_language_setting);
        // Idling lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Four languages are listed, and the first row is checked before any choice is made.
        assertEquals(4, list.getChildCount());
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        assertEquals("English", ((CheckedTextView) list.getChildAt(3)).getText().toString());

        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // Choosing row 3 and saving stores 2, so the stored value is not the row index.
        assertEquals(2, AppSettings.getSelectedLanguage(screen));
        // The saved language is applied at once to the screen's resource configuration.
        assertEquals(Locale.ENGLISH, screen.getResources().getConfiguration().getLocales().get(0));
        assertMainReopened(screen);

        // The stored values are those the sticker names are read by: 0 simplified, 1 traditional Chinese.
        AppSettings.setLanguage(screen, 1);
        // Stored value 1 maps to Locale.TRADITIONAL_CHINESE.
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtils.getLocale(screen));
        AppSettings.setLanguage(screen, 0);
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleUtils.getLocale(screen));
    }

    @Test
    public void textSizeDraggedIsPreviewedAndKeptOnDone() {
        FragmentActivity screen = open(FontSizeSettingFragment.class);
        SlidingSeekBar bar = screen.findViewById(R.id.textsize_setting_bar);
        TextView preview = screen.findViewById(R.id.preview1);
        // Idling lets the bar settle on the stored index, which starts at 1.
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, bar.getProgress());

        // Two steps right: index 3, previewed at 18sp.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The bar's left index shows where it was dragged, and the preview text follows it.
        assertEquals(3, bar.getLeftIndex());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, screen.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01);
        // Dragging only previews the size, so the stored index stays 1 until Done is clicked.
        assertEquals(1, PersonalShareInfo.getInstance().getTextSizeIndex(screen));

        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // Clicking Done stores the dragged index 3.
        assertEquals(3, PersonalShareInfo.getInstance().getTextSizeIndex(screen));
        assertMainReopened(screen);
    }

    @Test
    public void darkModeIsChosenByHandOrFollowsTheSystem() {
        FragmentActivity screen = open(DarkModeSettingFragment.class);
        View darkTick = screen.findViewById(R.id.ivSelectionDarkModeTick);
        // With no choice made yet, normal mode is ticked and dark mode is not.
        assertEquals(View.INVISIBLE, darkTick.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivSelectionNormalModeTick).getVisibility());

        screen.findViewById(R.id.layerSelectionDarkMode).performClick();
        // Picking dark mode by hand sets both flags checked here, and its tick becomes visible.
        assertTrue(ThemeModeHelper.isSystemModeFlag());
        assertTrue(ThemeModeHelper.isDarkTheme());
        assertEquals(View.VISIBLE, darkTick.getVisibility());

        // Following the system hides the choice by hand, and the system's mode decides.
        View followSystem = screen.findViewById(R.id.swFollowSystem);
        followSystem.performClick();
        // Following the system sets the night mode flag, checks the switch and hides the label for
        // choosing by hand.
        assertTrue(ThemeModeHelper.isNightModeFlag());
        assertTrue(((android.widget.Checkable) followSystem).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.tvManualSelectionLabel).getVisibility());
        followSystem.performClick();
        // A second click stops following the system, clears the flag and shows the label for
        // choosing by hand again.
        assertFalse(ThemeModeHelper.isNightModeFlag());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvManualSelectionLabel).getVisibility());
    }
}
