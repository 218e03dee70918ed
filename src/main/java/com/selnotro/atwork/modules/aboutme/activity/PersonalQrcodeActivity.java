/*
 * Hosts PersonalQrcodeFragment on its own screen, and the user whose card it shows travels in the
 * intent under "intent_data".
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.myaccount.ui.PersonalQrcodeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The user's QR card (PersonalQrcodeFragment). */
public class PersonalQrcodeActivity extends SingleFragmentActivity {

    /**
     * Intent.putExtra only accepts the User because it is Parcelable or Serializable, so the
     * object is written into the intent rather than shared.
     */
    public static Intent getIntent(Context context, User user) {
        return new Intent(context, PersonalQrcodeActivity.class).putExtra("intent_data", user);
    }

    @Override
    protected Fragment createFragment() {
        return new PersonalQrcodeFragment();
    }
}
