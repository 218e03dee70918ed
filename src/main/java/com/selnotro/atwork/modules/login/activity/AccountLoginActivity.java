package com.selnotro.atwork.modules.login.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.shared.AppSettings;

/**
 * The login screen used when the app's configuration turns account login on; it starts with the
 * last account that signed in.
 */
public class AccountLoginActivity extends LoginActivity {

    @Override
    protected String getPresetAccount() {
        return AppSettings.getLoginAccount(this);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountLoginActivity.class);
    }

    public static Intent getIntent(Context context) {
        return createIntent(context);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    public static Intent getLoginIntent(Context context) {
        return createIntent(context);
    }
}
