/*
 * Opens one calendar's screen: getIntent builds the intent, and createFragment hands
 * SingleFragmentActivity a new CalendarDetailFragment.
 */
package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.CalendarDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** One calendar (the CALENDAR_DATA extra): its settings and shares. */
public class CalendarDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CalendarDetailFragment();
    }

    /**
     * The intent has no extras, so the caller adds CALENDAR_DATA before starting it.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, CalendarDetailActivity.class);
    }
}
