/*
 * Screen for editing one VPN setting. newIntent puts the VpnSettings into the intent under
 * "DATA_VPN_SETTING", and createFragment returns a new ModifyVpnFragment as the screen's content.
 * When back is pressed, the screen plays a left-in, right-out slide after the base class has
 * handled the press.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.vpn.fragment.ModifyVpnFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ModifyVpnSettingActivity extends SingleFragmentActivity {

    private static final String TAG = ModifyVpnSettingActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new ModifyVpnFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // This runs after super.onBackPressed, so the slide applies to the transition that the
        // base handling has just started.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public static Intent newIntent(Context context, VpnSettings vpnSetting) {
        Intent intent = new Intent(context, ModifyVpnSettingActivity.class);
        // Whatever reads the setting back out of this intent must use this same key string.
        intent.putExtra("DATA_VPN_SETTING", vpnSetting);

        return intent;
    }

}
