/*
 * Hosts a BingReadUnreadFragment for one bing. The bing id and a ReadOrUnread choice are passed as
 * extras under "bing_id" and "read_or_unread". Both factory methods build the same intent.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingReadUnreadActivity extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        BingReadUnreadFragment fragment = new BingReadUnreadFragment();
        return fragment;
    }

    /**
     * Unlike the bing list and detail intents, this one sets no flags, so it launches normally
     * from the caller's task.
     */
    public static Intent getStartIntent(Context context, String bingId, BingReadUnreadFragment.ReadOrUnread readOrUnread){
        Intent intent = new Intent();
        intent.putExtra("bing_id", bingId);
        // The enum is passed as a Serializable extra, so the reader must fetch it with
        // getSerializableExtra and cast it back to ReadOrUnread.
        intent.putExtra("read_or_unread", readOrUnread);
        intent.setClass(context, BingReadUnreadActivity.class);
        return intent;
    }

    /** getStartIntent, as the bing screen names it. */
    public static Intent newIntent(Context context, String bingId, BingReadUnreadFragment.ReadOrUnread readOrUnread) {
        return getStartIntent(context, bingId, readOrUnread);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
