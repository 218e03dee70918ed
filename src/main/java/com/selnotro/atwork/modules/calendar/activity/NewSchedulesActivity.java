/*
 * Opens the schedule editor: createIntent builds the intent, and createFragment hands
 * SingleFragmentActivity a new NewSchedulesFragment.
 */
package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** A new schedule, or one being changed (the SCHEDULES_DATA extra). */
public class NewSchedulesActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new NewSchedulesFragment();
    }

    /**
     * A bare intent is a new schedule. To change one, callers add SCHEDULES_DATA, and
     * SchedulesDetailBtView also adds SCHEDULES_UPDATE and SCHEDULES_DAY_DATA.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewSchedulesActivity.class);
    }
}
