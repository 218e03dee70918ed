/*
 * Opens the calendar sync settings as an activity of its own: start launches this class with an
 * explicit intent, and createFragment hands the SingleFragmentActivity base a new
 * CalendarSettingFragment each time it is asked.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.setting.fragment.CalendarSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The calendar sync settings (CalendarSettingFragment), opened from the mail settings. */
public class CalendarSettingsActivity extends SingleFragmentActivity {

    /**
     * Takes an Activity rather than any Context, so the launch needs no new-task flag.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CalendarSettingsActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return new CalendarSettingFragment();
    }
}
