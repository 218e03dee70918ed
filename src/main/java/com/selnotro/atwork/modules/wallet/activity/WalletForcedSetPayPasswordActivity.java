/*
 * Screen for a forced payment-password setup. newIntent stores an int action under EXTRA_ACTION
 * and a capture code string under EXTRA_CAPTURE_CODE. createFragment returns a new
 * ForcedSetPayPasswordFragment.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.wallet.mywallet.ForcedSetPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletForcedSetPayPasswordActivity extends SingleFragmentActivity {

    /**
     * This uses the same "data_action" key string as WalletBindMobileActivity.EXTRA_ACTION.
     */
    public static String EXTRA_ACTION = "data_action";
    public static String EXTRA_CAPTURE_CODE = "data_capture_code";



    @Override
    protected Fragment createFragment() {
        return new ForcedSetPayPasswordFragment();
    }


    public static Intent newIntent(Context context, int action, String captureCode) {
        Intent intent = new Intent(context, WalletForcedSetPayPasswordActivity.class);

        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_CAPTURE_CODE, captureCode);

        return intent;
    }


    /**
     * These are the action values for EXTRA_ACTION: 1 to bind and 0 for none.
     */
    public static class ActionCode {

        public static int ACTION_BIND = 1;

        public static int ACTION_NONE = 0;

    }


}
