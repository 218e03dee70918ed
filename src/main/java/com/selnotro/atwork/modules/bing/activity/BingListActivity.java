/*
 * Hosts a BingListFragment. Its start intent carries whether to show only unread bings, under
 * "DATA_BING_HAS_UNREAD".
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingListActivity extends SingleFragmentActivity {


    /**
     * NEW_TASK allows starting from a non-activity context. CLEAR_TOP reuses an existing list
     * screen in the task and removes the activities above it.
     */
    public static Intent getStartIntent(Context context, boolean hasUnreadOnly) {
        Intent intent = new Intent();
        intent.setClass(context, BingListActivity.class);
        intent.putExtra("DATA_BING_HAS_UNREAD", hasUnreadOnly);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    @Override
    protected Fragment createFragment() {
        BingListFragment fragment = new BingListFragment();
        return fragment;
    }

}
