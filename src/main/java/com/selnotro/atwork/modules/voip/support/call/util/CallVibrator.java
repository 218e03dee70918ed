package com.selnotro.atwork.modules.voip.support.call.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device for calls and meeting notices: once, or in a pattern until cancelled.
 */
public class CallVibrator {

    /** One vibration of the given length in ms. */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.vibrate(milliseconds);
        }
    }

    /** Waits and vibrates in turn as the pattern says (ms); with repeat, over again until cancelVibrate. */
    public static void vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.vibrate(pattern, repeat ? 0 : -1);
        }
    }

    public static void cancelVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.cancel();
        }
    }
}
