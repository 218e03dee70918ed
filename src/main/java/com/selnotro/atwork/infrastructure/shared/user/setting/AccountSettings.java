package com.selnotro.atwork.infrastructure.shared.user.setting;

import android.content.Context;

/**
 * Marks that a different account than the last one signed in.
 */
public class AccountSettings {

    public static void setAccountChanged(Context context, boolean changed) {
        context.getSharedPreferences("account_settings", Context.MODE_PRIVATE).edit().putBoolean("account_changed", changed).apply();
    }
}
