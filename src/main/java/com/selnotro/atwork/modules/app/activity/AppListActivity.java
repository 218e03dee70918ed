/*
 * Opens AppListFragment on its own screen. newIntent builds a plain explicit intent with no
 * extras, so nothing is handed to the fragment through it.
 */
package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.app.fragment.AppListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Hosts AppListFragment: the current organization's service accounts. */
public class AppListActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AppListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new AppListFragment();
    }
}
