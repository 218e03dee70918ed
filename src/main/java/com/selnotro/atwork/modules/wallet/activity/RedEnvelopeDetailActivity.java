/*
 * Red envelope detail screen whose status bar is set to a fixed hex color. It can be opened in two
 * ways, each setting only one extra. newIntent carries the whole RedEnvelopeChatMessage under
 * "DATA_RED_ENVELOPE_MESSAGE". newIntentById carries only the envelope id string under
 * "DATA_RED_ENVELOPE_ID".
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.wallet.mywallet.RedEnvelopeDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class RedEnvelopeDetailActivity extends SingleFragmentActivity {



    @Override
    protected Fragment createFragment() {
        return new RedEnvelopeDetailFragment();
    }


    @Override
    public void changeStatusBar() {
        // The color is parsed from the literal each time the status bar is changed, rather than
        // read from a color resource.
        StatusBarUtil.setColor(this, Color.parseColor("#C73E41"));
    }


    public static Intent newIntent(Context context, RedEnvelopeChatMessage redEnvelopeChatMessage) {
        Intent intent = new Intent(context, RedEnvelopeDetailActivity.class);
        intent.putExtra("DATA_RED_ENVELOPE_MESSAGE", redEnvelopeChatMessage);
        return intent;
    }

    public static Intent newIntentById(Context context, String envelopeId) {
        Intent intent = new Intent(context, RedEnvelopeDetailActivity.class);
        intent.putExtra("DATA_RED_ENVELOPE_ID", envelopeId);
        return intent;
    }
}
