/*
 * Opens the mail background sync settings as an activity: start launches this class explicitly,
 * and createFragment hands the SingleFragmentActivity base a new EmailBackgroundSyncFragment
 * whenever asked.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.setting.fragment.EmailBackgroundSyncFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The mail background sync settings (EmailBackgroundSyncFragment), opened from the mail settings. */
public class EmailSyncSettingActivity extends SingleFragmentActivity {

    /**
     * Takes an Activity, not any Context, so the launch needs no new-task flag.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EmailSyncSettingActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return new EmailBackgroundSyncFragment();
    }
}
