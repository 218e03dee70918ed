package com.selnotro.atwork.modules.calendar.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.calendar.fragment.NewCalendarFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** A new calendar: its name, colour and the users it is shared with. */
public class NewCalendarActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new NewCalendarFragment();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, NewCalendarActivity.class);
    }
}
