package com.selnotro.atwork.modules.login.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.shared.AppSettings;

/**
 * The login screen for a returning user: the form starts with the last account that signed in,
 * unless it was opened to sign in to another tenant.
 */
public class LoginWithAccountActivity extends LoginActivity {

    @Override
    protected String getPresetAccount() {
        if (getIntent().getBooleanExtra("INTENT_SWITCH_TENANT", false)) {
            return null;
        }
        return AppSettings.getLoginAccount(this);
    }

    public static Intent createIntent(Context context, boolean switchTenant) {
        return new Intent(context, LoginWithAccountActivity.class).putExtra("INTENT_SWITCH_TENANT", switchTenant);
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, false);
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
