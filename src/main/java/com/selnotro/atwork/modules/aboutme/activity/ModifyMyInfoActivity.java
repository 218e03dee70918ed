/*
 * Opens ModifyMyInfoFragment on a screen of its own. The profile field to change and its current
 * value travel as intent extras, because the fragment is made with no arguments.
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.domain.UserSchemaSettingItem;
import com.selnotro.atwork.myaccount.ui.ModifyMyInfoFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Changes one field of the user's own profile (ModifyMyInfoFragment). */
public class ModifyMyInfoActivity extends SingleFragmentActivity {

    /**
     * The extras go under "intent_data_type" (the schema item) and "intent_data_value" (the
     * current text), and "intent_type" is put as false. Whatever reads them has to use these same
     * keys.
     */
    public static Intent getIntent(Context context, UserSchemaSettingItem item, String value) {
        Intent intent = new Intent(context, ModifyMyInfoActivity.class);
        intent.putExtra("intent_type", false);
        intent.putExtra("intent_data_type", item);
        intent.putExtra("intent_data_value", value);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new ModifyMyInfoFragment();
    }
}
