/*
 * Hosts a new FriendListFragment as the only fragment of a SingleFragmentActivity. getIntent
 * builds the explicit intent that opens it.
 */
package com.selnotro.atwork.modules.friend.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.friend.fragment.FriendListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The login user's friends; a tap opens the friend's card. */
public class FriendListActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, FriendListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new FriendListFragment();
    }
}
