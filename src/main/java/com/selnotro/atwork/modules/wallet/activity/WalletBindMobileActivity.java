/*
 * Wallet screen for binding a mobile number. newIntent stores an int action code under
 * EXTRA_ACTION ("data_action"), and createFragment returns a new BindMobileFragment.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.wallet.mywallet.BindMobileFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletBindMobileActivity extends SingleFragmentActivity {

    public static String EXTRA_ACTION = "data_action";



    @Override
    protected Fragment createFragment() {
        return new BindMobileFragment();
    }


    public static Intent newIntent(Context context, int action) {
        Intent intent = new Intent(context, WalletBindMobileActivity.class);

        intent.putExtra(EXTRA_ACTION, action);

        return intent;
    }

    /**
     * These are the action values passed through EXTRA_ACTION: 1 means bind and 0 means none.
     */
    public static class ActionCode {

        public static int ACTION_BIND = 1;

        public static int ACTION_NONE = 0;

    }
}
