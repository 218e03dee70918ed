package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

/** What the app does with a mail account. */
public class AccountUtil {
    /**
     * An account whose password the server refuses is kept, so that the user can enter it again on
     * the account's settings screen.
     */
    public static boolean shouldRemoveAccountOnAuthError(Context context) {
        return false;
    }
}
