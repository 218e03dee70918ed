/*
 * Screen that shows the VPN list: newIntent builds a plain intent with no extras, and
 * createFragment returns a new VpnListFragment as the content.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.vpn.fragment.VpnListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class VpnListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new VpnListFragment();
    }


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, VpnListActivity.class);

        return intent;
    }
}
