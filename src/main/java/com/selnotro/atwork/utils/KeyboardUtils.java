package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers, and the check whether the floating tip may be drawn over other apps.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** The floating tip is a window over other apps, so it needs the overlay permission. */
    public static boolean isFloatTipAllowed(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The text a session's notification shows: its content on one line. */
    public static String formatNotificationContent(Context context, com.selnotro.atwork.infrastructure.model.Session session, String content) {
        return null == content ? "" : content.replaceAll("\\s*\\n\\s*", " ").trim();
    }

    /**
     * The text of a message that mentions everyone, as it goes out: the input keeps the @all token
     * whole with a no-break space after it, the sent text has a plain space there.
     */
    public static String formatAtAllText(String text) {
        return null == text ? "" : text.replace('\u00A0', ' ');
    }

    /** The title a session shows: its own title, else its name. */
    public static String getSessionTitle(com.selnotro.atwork.infrastructure.model.Session session) {
        return android.text.TextUtils.isEmpty(session.title) ? session.name : session.title;
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void showSoftInput(Activity activity, View view) {
        showKeyboard(activity, view);
    }

    public static void showInput(Activity activity, View view) {
        showKeyboard(activity, view);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        showKeyboard(activity, view);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideInput(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideActivityKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context, view);
        } else if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static Context appContext;

    /** Keeps the application context for the helpers that run without a screen. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Whether this build offers the app lock (gesture code and biometrics) at all. */
    public static boolean isAvailable(Context context) {
        return AtworkConfig.BIOMETRIC_AUTHENTICATION_CONFIG.isEnabled();
    }

    /**
     * Tells the user the permission was denied and offers the app's settings page to allow it.
     * With finishOnClose, closing the alert also closes the screen that asked.
     */
    /** Tells that a permission was denied and offers the app's settings; the screen stays. */
    public static void showPermissionDeniedAlert(Context context, String permission) {
        alertPermissionDenied(context, permission, false);
    }

    /** showPermissionDeniedAlert, as some callers name it. */
    public static void handleDeniedPermission(Context context, String permission) {
        showPermissionDeniedAlert(context, permission);
    }

    public static void alertPermissionDenied(Context context, String permission, boolean finishOnClose) {
        if (null == context) {
            return;
        }
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(com.selnotro.atwork.oct.R.string.permission_denied_tip, permission))
                .setPositiveButton(com.selnotro.atwork.oct.R.string.go_to_setting, (dialog, which) -> {
                    android.content.Intent intent = new android.content.Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            android.net.Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (finishOnClose && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /**
     * The text with target (a fixed Chinese label such as "[语音]"), from index from on, put in the
     * user's language: "[" + the string resId + "]".
     */
    public static String replaceI18nText(int from, String text, String target, int resId) {
        if (null == text || from > text.length() || text.indexOf(target, from) < 0) {
            return text;
        }
        String label = "[" + com.w6s.AppContextHolder.getContext().getString(resId) + "]";
        return text.substring(0, from) + text.substring(from).replace(target, label);
    }

    /** Whether a phone call (or another app's voice call) holds the audio now. */
    public static boolean isHandlingSystemCall() {
        android.media.AudioManager audio = (android.media.AudioManager) com.w6s.AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int mode = null == audio ? android.media.AudioManager.MODE_NORMAL : audio.getMode();
        return android.media.AudioManager.MODE_IN_CALL == mode || android.media.AudioManager.MODE_IN_COMMUNICATION == mode;
    }

    /** Asks the system once more for a permission the user refused. */
    public static void requestPermission(Activity activity, String permission) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
    }

    /** A dialog saying that the permission was refused, with a button that opens the app's settings page. */
    public static android.app.Dialog getAuthSettingDialog(Context context, String permission) {
        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(context.getString(com.selnotro.atwork.oct.R.string.permission_refused, permission))
                .setPositiveButton(com.selnotro.atwork.oct.R.string.go_to_setting, (dialog, which) -> {
                    android.content.Intent intent = new android.content.Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            android.net.Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** showPermissionDeniedAlert, as some screens name it. */
    public static void showPermissionDenied(Context context, String permission) {
        showPermissionDeniedAlert(context, permission);
    }

    /** showPermissionDeniedAlert, as the record dialog names it. */
    public static void openPermissionSettings(Context context, String permission) {
        showPermissionDeniedAlert(context, permission);
    }

    public static void showPermissionDeniedDialog(Context context, String permission) {
        showPermissionDeniedAlert(context, permission);
    }

    /** An alert that the permission is needed, whose positive button the caller sets. */
    public static com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog createPermissionDialog(Activity activity, String permission) {
        return new com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog(activity)
                .setContentText(activity.getString(com.selnotro.atwork.oct.R.string.permission_denied_tip, permission));
    }

    /** The settings entry wants the user's look while the system keeps the app's notifications off. */
    public static boolean needSettingNotice(Activity activity) {
        return com.selnotro.atwork.manager.BaseManager.isNotificationDisabled();
    }

    /** A profile field's title: its alias, else its property name. */
    public static String getSchemaTitle(com.selnotro.atwork.infrastructure.model.employee.DataSchema schema) {
        return android.text.TextUtils.isEmpty(schema.mAlias) ? schema.mProperty : schema.mAlias;
    }
}
