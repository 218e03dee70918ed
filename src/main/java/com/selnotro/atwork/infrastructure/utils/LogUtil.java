package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

/**
 * The app's log: writes to logcat under the given tag (or the app tag).
 */
public class LogUtil {

    public static final String TAG = "atwork";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
