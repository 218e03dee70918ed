/*
 * Screen that hosts a new MyIntegralFragment and is opened through newIntent with no extras.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.wallet.mywallet.MyIntegralFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MyIntegralActivity extends SingleFragmentActivity {




    @Override
    protected Fragment createFragment() {
        return new MyIntegralFragment();
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, MyIntegralActivity.class);
    }


    /**
     * Only the two-argument onCreate is overridden here, and it just forwards to the base class;
     * the one-argument onCreate is inherited unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

}
