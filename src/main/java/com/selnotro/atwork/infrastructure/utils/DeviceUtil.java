package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    /** A tablet: the screen is at least "large". */
    public static boolean isPad(Context context) {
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
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }
}
