/*
 * Opens a single-fragment activity whose content is DiscussionListFragment, which lists the user's
 * groups.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.discussion.fragment.DiscussionListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The login user's groups (discussions); a tap opens the group's chat. */
public class DiscussionListActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, DiscussionListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        // SingleFragmentActivity calls this for the fragment it hosts.
        return new DiscussionListFragment();
    }
}
