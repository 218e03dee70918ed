package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.contact.fragment.ContactFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The contact screen (ContactFragment) on its own, as the main screen's contact entry opens it. */
public class ContactActivity extends SingleFragmentActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ContactActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new ContactFragment();
    }
}
