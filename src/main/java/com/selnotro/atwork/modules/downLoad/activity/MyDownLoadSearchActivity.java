/*
 * Hosts FileSearchFragment as the single fragment of its screen; newIntent builds the intent that
 * opens it.
 */
package com.selnotro.atwork.modules.downLoad.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.filesearch.FileSearchFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Searches the downloaded files by name (FileSearchFragment). */
public class MyDownLoadSearchActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MyDownLoadSearchActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        // Each call makes a new fragment instance.
        return new FileSearchFragment();
    }
}
