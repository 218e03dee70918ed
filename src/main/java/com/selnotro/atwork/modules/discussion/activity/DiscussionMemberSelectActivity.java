package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.discussion.fragment.DiscussionAtSelectFragment;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Picks members of one discussion (DiscussionAtSelectFragment): the control action names the
 * discussion and how the members are picked; the picked ones go back through UserListCache with
 * RESULT_OK.
 */
public class DiscussionMemberSelectActivity extends SingleFragmentActivity {

    public static final String DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION = "DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION";

    public static Intent newIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        Intent intent = new Intent(context, DiscussionMemberSelectActivity.class);
        intent.putExtra(DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION, controlAction);
        return intent;
    }

    public static Intent getStartIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    public static Intent getIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    public static Intent createIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    /** The fragment's arguments are the intent's extras (SingleFragmentActivity), the control action among them. */
    @Override
    protected Fragment createFragment() {
        return new DiscussionAtSelectFragment();
    }
}
