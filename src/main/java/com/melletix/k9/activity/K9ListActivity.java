package com.melletix.k9.activity;

import android.app.ListActivity;

import com.melletix.k9.K9;

/** A list screen of the mail module; like K9Activity it tells whether the module is in the foreground. */
public class K9ListActivity extends ListActivity {
    @Override
    protected void onResume() {
        super.onResume();
        K9.appInForeground = true;
        K9.currentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (K9.currentActivity == this) {
            K9.appInForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (K9.currentActivity == this) {
            K9.currentActivity = null;
        }
        super.onDestroy();
    }
}
