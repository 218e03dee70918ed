package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for the Bugly crash report SDK: keeps its settings, reports nothing. */
public class CrashReport {
    private static String appId;
    private static String userId;
    private static boolean developmentDevice;

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** A caught error the app reports; the stand-in writes it to the log. */
    public static void postCatchedException(Throwable thrown) {
        android.util.Log.w("CrashReport", "caught: " + thrown, thrown);
    }
}
