/*
 * Screen for sending a red envelope, with the status bar tinted the wallet light-red color. There
 * are two ways to open it. newIntent stores the given SourceInfo under "DATA_SOURCE_INFO".
 * newIntentForDiscussions stores Mode.MULTI_DISCUSSIONS under that same key and puts the
 * discussions under "DATA_DISCUSSION_LIST".
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.wallet.mywallet.GiveRedEnvelopeFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiveRedEnvelopeActivity extends SingleFragmentActivity {


    @Override
    public void changeStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.wallet_light_red));
    }


    @Override
    protected Fragment createFragment() {
        return new GiveRedEnvelopeFragment();
    }


    public static Intent newIntent(Context context, SourceInfo sourceInfo) {
        Intent intent = new Intent(context, GiveRedEnvelopeActivity.class);
        intent.putExtra("DATA_SOURCE_INFO", Mode.NORMAL);
        intent.putExtra("DATA_SOURCE_INFO", sourceInfo);
        return intent;
    }

    public static Intent newIntentForDiscussions(Context context, List<Discussion> discussionList) {
        Intent intent = new Intent(context, GiveRedEnvelopeActivity.class);
        intent.putExtra("DATA_SOURCE_INFO", Mode.MULTI_DISCUSSIONS);

        // Because of this cast, the caller's list must be an ArrayList at runtime; any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra("DATA_DISCUSSION_LIST", (ArrayList<Discussion>) discussionList);
        return intent;
    }

    /**
     * The modes are written into intents as Serializable extras through putExtra.
     */
    public enum Mode implements Serializable {

        NORMAL, MULTI_DISCUSSIONS;

    }
}
