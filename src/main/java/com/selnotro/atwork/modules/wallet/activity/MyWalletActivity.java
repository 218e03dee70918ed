/*
 * Wallet screen that hosts a new MyWalletFragment and is opened with an extra-free intent from
 * newIntent. It reports itself as a WALLET item for biometric authentication protection.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.wallet.mywallet.MyWalletFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MyWalletActivity extends SingleFragmentActivity {




    @Override
    protected Fragment createFragment() {
        return new MyWalletFragment();
    }

    /**
     * Always returns WALLET, so wherever this tag is queried, the screen is treated as the wallet
     * protection item.
     */
    @Nullable
    @Override
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return BiometricAuthenticationProtectItemType.WALLET;
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, MyWalletActivity.class);
    }


    /**
     * This only forwards to the base class; the one-argument onCreate is inherited unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

}
