/*
 * Starts an activity by class, optionally with a Bundle of extras and no launch options.
 * ActivityNotFoundException is caught and logged under tag "f" instead of reaching the caller.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.utils.AppLogger;

public final class ActivityLauncher {

    private static final String TAG = "f";

    public static void startActivity(Context context, Class<?> cls) {
        try {
            Intent intent = new Intent(context, cls);
            // A missing activity only produces a log line, so the caller cannot tell the start
            // failed.
            ContextCompat.startActivity(context, intent, null);
        } catch (ActivityNotFoundException e) {
            AppLogger.logTagged(TAG, e.getMessage());
        }
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle bundle) {
        try {
            Intent intent = new Intent(context, cls);
            // Every entry of the bundle is copied into the intent's extras.
            intent.putExtras(bundle);
            ContextCompat.startActivity(context, intent, null);
        } catch (ActivityNotFoundException e) {
            AppLogger.logTagged(TAG, e.getMessage());
        }
    }

}
