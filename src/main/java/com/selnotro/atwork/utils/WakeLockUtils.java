package com.selnotro.atwork.utils;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the device awake while a voice plays. */
public final class WakeLockUtils {

    private static final String TAG = "atwork:voice";

    private WakeLockUtils() {
    }

    /** Acquires the given lock, or a new one when it is null, and returns the lock held. */
    public static PowerManager.WakeLock acquire(Context context, PowerManager.WakeLock wakeLock) {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        return wakeLock;
    }

    public static void release(PowerManager.WakeLock wakeLock) {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
