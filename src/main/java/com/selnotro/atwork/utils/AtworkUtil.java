/*
 * Builds the alert for a refused permission, whose button opens this app's system details page;
 * getAuthSettingDialog returns the same dialog, while showPermissionDenied hands off to
 * KeyboardUtils.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

/** The app's alerts for a refused permission. */
public final class AtworkUtil {

    private AtworkUtil() {
    }

    /** Says the permission was refused; its positive button opens the app's settings page. */
    public static AtworkAlertDialog getAuthSettingAlert(Context context, String permission) {
        AtworkAlertDialog dialog = new AtworkAlertDialog(context);
        // The permission name fills the placeholder of permission_refused; the button's intent
        // carries FLAG_ACTIVITY_NEW_TASK so it can start from a context that is not an activity.
        return dialog.setContentText(context.getString(R.string.permission_refused, permission))
                .setPositiveText(context.getString(R.string.go_to_setting))
                .setPositiveListener(actions -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /** getAuthSettingAlert, as some callers name it. */
    public static AtworkAlertDialog getAuthSettingDialog(Context context, String permission) {
        return getAuthSettingAlert(context, permission);
    }

    public static void showPermissionDenied(Context context, String permission) {
        // Leaves the alert to KeyboardUtils rather than showing getAuthSettingAlert's dialog.
        KeyboardUtils.showPermissionDeniedAlert(context, permission);
    }
}
