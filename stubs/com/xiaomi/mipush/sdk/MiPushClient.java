package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK: registration is a no-op, no push service here. */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
