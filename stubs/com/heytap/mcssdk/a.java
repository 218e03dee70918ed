package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;

import com.heytap.mcssdk.e.b;

/**
 * Stand-in for the Heytap (OPPO) push SDK's client (shortened name a): no push service here, so
 * it supports only OPPO-family devices and registers nothing but the callback.
 */
public class a {
    private static final a INSTANCE = new a();
    private b callback;

    public static a c() {
        return INSTANCE;
    }

    /** Whether the device can use Heytap push: only OPPO, OnePlus and realme builds. */
    public static boolean l(Context context) {
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
    }

    /** Registers with app key and secret; the callback is kept for the token answer. */
    public void m(Context context, String appKey, String appSecret, b pushCallback) {
        this.callback = pushCallback;
    }
}
