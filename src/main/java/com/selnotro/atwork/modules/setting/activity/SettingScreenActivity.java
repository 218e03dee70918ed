/*
 * One activity hosts many settings fragments. newIntent stores the fragment's class name, and
 * createFragment rebuilds the fragment from that name through the fragment manager's factory.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.support.SingleFragmentActivity;

/** Shows one settings screen, the fragment whose class the intent names. */
public class SettingScreenActivity extends SingleFragmentActivity {

    /**
     * Holds a class name string, because an intent extra cannot carry a Class object.
     */
    private static final String EXTRA_FRAGMENT = "setting_screen_fragment";

    public static Intent newIntent(Context context, Class<? extends Fragment> screen) {
        return new Intent(context, SettingScreenActivity.class).putExtra(EXTRA_FRAGMENT, screen.getName());
    }

    @Override
    protected Fragment createFragment() {
        // The default FragmentFactory needs the named fragment to have a public no-argument
        // constructor; a missing extra gives a null name here.
        return getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
    }
}
