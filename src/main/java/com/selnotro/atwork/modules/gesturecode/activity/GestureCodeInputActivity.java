package com.selnotro.atwork.modules.gesturecode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.gesture.GestureCodeInputFragment;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

/**
 * Sets the gesture code. The mode travels as the "DATA_MODE" extra and is handed to the fragment.
 */
public class GestureCodeInputActivity extends NoFilterSingleFragmentActivity {

    public static Intent getInputIntent(Context context, int mode) {
        Intent intent = new Intent(context, GestureCodeInputActivity.class);
        intent.putExtra("DATA_MODE", mode);
        return intent;
    }

    public static Intent createModeIntent(Context context, int mode) {
        return getInputIntent(context, mode);
    }

    @Override
    protected Fragment createFragment() {
        GestureCodeInputFragment fragment = new GestureCodeInputFragment();
        Bundle args = new Bundle();
        args.putInt("DATA_MODE", getIntent().getIntExtra("DATA_MODE", 0));
        fragment.setArguments(args);
        return fragment;
    }

    /** The fragment alone decides what Back does: the lock may not be left, and leaving a forced
     * setup asks to log out. */
    @Override
    public void onBackPressed() {
        ((BaseFragment) getFragment()).handleBackPressed();
    }
}
