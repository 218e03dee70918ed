package com.youdao.sdk.app;

import android.content.Context;

/**
 * Stand-in for the Youdao translation SDK's init call: keeps the app key; the app's own requests
 * go to the translation server with the key from its config.
 */
public class YouDaoApplication {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getApplicationId() {
        return appKey;
    }
}
