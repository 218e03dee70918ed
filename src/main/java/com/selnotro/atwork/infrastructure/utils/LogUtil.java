package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "atwork";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
