// Stand-in for the EasyProtector library's emulator check: it reads the device's build properties,
// where an emulator shows itself (generic fingerprint, goldfish or ranchu hardware, SDK model).
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EasyProtectorLib {

    private static boolean lastResult;

    /** Checks the device, tells the callback what it found, and returns that description. */
    public static String checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", hardware=" + Build.HARDWARE;
        lastResult = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MODEL.contains("Emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
        if (callback != null) {
            callback.findEmulator(info);
        }
        return info;
    }

    /** Whether the last check found an emulator. */
    public static boolean b() {
        return lastResult;
    }
}
