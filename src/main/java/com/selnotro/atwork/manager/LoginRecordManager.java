package com.selnotro.atwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.AppSettings;

/**
 * The record of the last sign-in on this device: the account that signed in.
 */
public class LoginRecordManager {

    private static final LoginRecordManager INSTANCE = new LoginRecordManager();

    public static LoginRecordManager getInstance() {
        return INSTANCE;
    }

    /** The account that signed in last, or null when nobody has signed in here yet. */
    public String getLastLoginRecord(Context context) {
        String account = AppSettings.getLoginAccount(context);
        return TextUtils.isEmpty(account) ? null : account;
    }
}
