package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Starts the app's services. */
public class ServiceUtil {
    /** A service that may not start now (the app is in the background) is not started. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.w("ServiceUtil", "cannot start " + intent.getComponent(), e);
        }
    }
}
