package com.meizu.cloud.pushsdk;

import android.content.Context;

/** Stand-in for the Meizu push SDK: registration is a no-op, no push service here. */
public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
