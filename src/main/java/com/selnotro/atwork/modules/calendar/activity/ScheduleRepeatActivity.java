/*
 * Opens the repeat picker: getIntent builds the intent, and createFragment hands
 * SingleFragmentActivity a new ScheduleRepeatFragment.
 */
package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.ScheduleRepeatFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** How a schedule repeats, and until when. */
public class ScheduleRepeatActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ScheduleRepeatFragment();
    }

    /**
     * Adds no extras; the caller puts on the intent anything the repeat screen starts from.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ScheduleRepeatActivity.class);
    }
}
