/*
 * Opens the calendar list: createIntent builds the intent, and createFragment hands
 * SingleFragmentActivity a new CalendarListFragment.
 */
package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.CalendarListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The login user's calendars, each shown or hidden in the schedule list. */
public class CalendarListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CalendarListFragment();
    }

    /**
     * Adds no extras, since nothing but the activity class is needed to start the list.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CalendarListActivity.class);
    }
}
