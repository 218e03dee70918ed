package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.contact.personal.PersonalInfoFragment;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * A contact's card: PersonalInfoFragment, opened with the user (DATA_USER) and whether the user
 * is registered (USER_REGISTERED, true unless told otherwise).
 */
public class PersonalInfoActivity extends SingleFragmentActivity {

    public static final String DATA_USER = "DATA_USER";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(DATA_USER, user);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, User user) {
        return getIntent(context, user);
    }

    public static Intent createIntent(Context context, User user) {
        return getIntent(context, user);
    }

    public static Intent getPersonalIntent(Context context, User user) {
        return getIntent(context, user);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment reads the intent's extras as its arguments.
        return new PersonalInfoFragment();
    }
}
