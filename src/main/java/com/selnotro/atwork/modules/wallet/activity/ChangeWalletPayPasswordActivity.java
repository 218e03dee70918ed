/*
 * Screen for changing the wallet payment password. newIntent carries no extras, and createFragment
 * returns a new ModifyPayPasswordFragment as the content.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.wallet.mywallet.ModifyPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ChangeWalletPayPasswordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ModifyPayPasswordFragment();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeWalletPayPasswordActivity.class);
    }
}
