/*
 * Answers questions about the device from its configuration, build fields, connectivity and
 * settings. It also holds a run of feature flags that return fixed values. All screen-size checks
 * come down to isPad, so changing its threshold also changes isTablet, isLargeScreen,
 * isPadLandscape and shouldShowSearchBar.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    /** A tablet: the screen is at least "large". */
    public static boolean isPad(Context context) {
        // screenLayout packs several fields into one value; the mask keeps only the size bits. The
        // size constants rise from small through normal and large to xlarge, so the check below is
        // true for both large and xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPadLandscape(Context context) {
        return isPad(context) && Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /** The chat list shows its own search bar on phones; tablets search from the title bar. */
    public static boolean shouldShowSearchBar(Context context) {
        return !isPad(context);
    }

    public static boolean isEmulator(Context context) {
        // Only the build fingerprint and model strings are compared; the context is not read.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    // ---- merged from infra ----

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isLargeScreen(Context context) {
        return isPad(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the older NetworkInfo API. The result is false when there is no manager, no active
        // network, or the network is not connected.
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /** The device's id; the platform no longer hands out the IMEI to apps. */
    public static String getImei(Context context) {
        // Returns ANDROID_ID, the same value ChatPrefs.getDeviceId(Context) reads.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean canDrawOverlay(Context context) {
        // Below API 23 the overlay permission is granted at install, so the result is true; from
        // API 23 on, the runtime check decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Gives a floating window the window type this Android version allows. */
    public static void adaptLayoutParams(WindowManager.LayoutParams params) {
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for overlay windows instead of
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /** ROMs that manage the overlay permission themselves. */
    public static boolean isCustomRomDevice() {
        // Locale.ROOT makes the lowercasing the same whatever the user's language is.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei") || manufacturer.contains("meizu")
                || manufacturer.contains("oppo") || manufacturer.contains("vivo");
    }

    /**
     * This flag and the ones that follow ignore the context and always return a constant.
     */
    public static boolean isTimeSynced(Context context) {
        return true;
    }

    public static boolean isRoundedIconStyle(Context context) {
        return true;
    }

    public static boolean isContactCardSupported(Context context) {
        return true;
    }

    public static boolean isMailSettingEnabled(Context context) {
        return true;
    }

    public static boolean isDocsCenterHidden(Context context) {
        return false;
    }

    public static boolean isOrgListHidden(Context context) {
        return false;
    }

    public static boolean isHcbmDevice(Context context) {
        return false;
    }

    public static boolean isPrimaryOrgEdition(Context context) {
        return false;
    }

    public static boolean isSecondaryOrgEdition(Context context) {
        return false;
    }

    public static boolean isRestricted(Context context) {
        return false;
    }

    public static boolean isRestrictedMode(Context context) {
        // Delegates to isRestricted, so both names always give the same answer.
        return isRestricted(context);
    }

    public static boolean shouldOmitTimestamp(Context context) {
        return false;
    }
}
