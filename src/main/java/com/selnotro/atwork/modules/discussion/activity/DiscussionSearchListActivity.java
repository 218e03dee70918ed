/*
 * Hosts a discussion search fragment in a single-fragment activity; callers build its launch
 * intent with newIntent, which attaches the selection control action as an extra.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.discussion.fragment.DiscussionSearchFragment;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class DiscussionSearchListActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, DiscussionSelectControlAction controlAction) {
        Intent intent = new Intent(context, DiscussionSearchListActivity.class);

        // The key must exactly match the one used to read this extra, and putExtra only accepts
        // the action because it is Parcelable or Serializable.
        intent.putExtra("DATA_DISCUSSION_SELECT_CONTROL_ACTION", controlAction);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new DiscussionSearchFragment();
    }
}
