/*
 * Unlike the Umeng SDK, init ignores the context, deviceType and pushSecret; setLogEnabled only
 * stores a flag.
 */
package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK's configuration: it keeps the key and channel, sends nothing. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static boolean preInitialized;
    private static boolean initialized;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String ch) {
        appKey = key;
        channel = ch;
        preInitialized = true;
    }

    public static void init(Context context, String key, String ch, int deviceType, String pushSecret) {
        appKey = key;
        channel = ch;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isPreInit() {
        return preInitialized;
    }
}
