/*
 * Clears the app's in-background flag while remembering its previous value, then stops unless a
 * user is logged in and the shared personal info is initialized.
 */
package com.melletix.k9.helper;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.SyncStatusUtil;

public class LoginRefresher {

    public static void refreshIfLoggedIn(Context context) {


        // The flag is read and reset before the login checks, so it is cleared even when the
        // method returns early.
        boolean appInBackground = AppSettings.isAppInBackground(context);
        AppSettings.setAppInBackground(context, false);
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            return;
        }

        if (!PersonalShareInfo.getInstance().isInitialized(context)) {
            return;
        }

        if (SyncStatusUtil.isSyncing) {

        } else if (true == appInBackground && SyncStatusUtil.needSync()) {

        }

    }
}
