/*
 * Hosts ModifySignatureFragment on its own screen. getIntent carries the starting signature under
 * "intent_data_value", the same key ModifyMyInfoActivity uses for a field's current value.
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.myaccount.ui.ModifySignatureFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Changes the user's signature (ModifySignatureFragment), starting from the one given. */
public class ModifyPersonalSignatureActivity extends SingleFragmentActivity {

    /**
     * A null signature is still stored under the key, as a null extra.
     */
    public static Intent getIntent(Context context, String signature) {
        return new Intent(context, ModifyPersonalSignatureActivity.class).putExtra("intent_data_value", signature);
    }

    @Override
    protected Fragment createFragment() {
        return new ModifySignatureFragment();
    }
}
