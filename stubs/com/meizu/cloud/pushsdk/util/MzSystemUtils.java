package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for the Meizu push SDK's device check. */
public class MzSystemUtils {
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
