/*
 * Starts a service by handing the intent to the context, with no other checks or options.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;

/** Starts the app's own services. */
public final class ServiceUtil {

    private ServiceUtil() {
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}
