/*
 * Hosts a BingDetailFragment for one bing room. The room id travels in the "DATA_BING_ROOM_ID"
 * extra and is copied into the static roomId while the screen exists. Opening the screen also
 * marks the call screen as not in the foreground and refreshes its floating view.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.component.RootHeightProvider;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingDetailActivity extends SingleFragmentActivity implements RootHeightProvider {

    /**
     * Shared across instances: holds the room of the detail screen last created, and is cleared
     * when that screen is destroyed.
     */
    public static String roomId;

    private BingDetailFragment fragment;

    /**
     * The room id is read back in onCreate and onDestroy under this same extra key.
     */
    public static Intent getStartIntent(Context context, String roomId) {
        Intent intent = new Intent(context, BingDetailActivity.class);
        intent.putExtra("DATA_BING_ROOM_ID", roomId);
        // NEW_TASK lets the intent start from a non-activity context. CLEAR_TOP brings an existing
        // detail screen to the top of its task, clearing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    @Override
    protected Fragment createFragment() {
        fragment = new BingDetailFragment();
        return fragment;
    }

    /**
     * Depends on createFragment having run; before that the fragment field is null and this throws
     * NullPointerException.
     */
    @Override
    public int getRootHeight() {
        return fragment.getScreenHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The room id is stored before super.onCreate runs, so it is already in place during the
        // base class's creation work.
        roomId = getIntent().getStringExtra("DATA_BING_ROOM_ID");
        super.onCreate(savedInstanceState);

        CallActivity.sForeground = false;
        CallActivity.refreshFloatView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared room only when it still matches this instance's extra, compared with
        // ==. A room set by a detail screen created later stays in place.
        if (roomId == getIntent().getStringExtra("DATA_BING_ROOM_ID")) {
            roomId = null;
        }
    }
}
