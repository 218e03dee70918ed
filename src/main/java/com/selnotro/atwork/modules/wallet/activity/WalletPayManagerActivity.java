/*
 * Wallet payment management screen. newIntent carries no extras, and createFragment returns a new
 * WalletPayManagerFragment as the content.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.wallet.mywallet.WalletPayManagerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletPayManagerActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new WalletPayManagerFragment();
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, WalletPayManagerActivity.class);
    }



}
