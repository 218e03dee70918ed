package com.selnotro.atwork.modules.gesturecode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.gesture.GestureCodeLockFragment;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

/**
 * Checks the gesture code. With "action_route_class" the screen opens that class after a good
 * code; with "action_close_switch" 1 it only reports RESULT_OK, for switching the lock off; with
 * neither it is the lock itself.
 */
public class GestureCodeLockActivity extends NoFilterSingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, GestureCodeLockActivity.class);
    }

    public static Intent getIntentWithRoute(Context context, Class<?> routeClass) {
        Intent intent = getIntent(context);
        intent.putExtra("action_route_class", routeClass);
        return intent;
    }

    public static Intent createIntent(Context context, Class<?> routeClass) {
        return getIntentWithRoute(context, routeClass);
    }

    public static Intent getIntentWithCloseSwitch(Context context, int closeSwitch) {
        Intent intent = getIntent(context);
        intent.putExtra("action_close_switch", closeSwitch);
        return intent;
    }

    public static Intent createModeIntent(Context context, int closeSwitch) {
        return getIntentWithCloseSwitch(context, closeSwitch);
    }

    @Override
    protected Fragment createFragment() {
        GestureCodeLockFragment fragment = new GestureCodeLockFragment();
        Bundle args = new Bundle();
        args.putSerializable("action_route_class", getIntent().getSerializableExtra("action_route_class"));
        args.putInt("action_close_switch", getIntent().getIntExtra("action_close_switch", 0));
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
