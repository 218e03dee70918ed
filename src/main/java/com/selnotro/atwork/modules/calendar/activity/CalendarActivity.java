package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.CalendarFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The calendar: the month of days and the schedules of the chosen day. */
public class CalendarActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CalendarFragment();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, CalendarActivity.class);
    }
}
