package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.e.orgshare.FeedbackFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The feedback screen: the user writes to the app's makers, and the server keeps it. */
public class FeedbackActivity extends SingleFragmentActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new FeedbackFragment();
    }
}
