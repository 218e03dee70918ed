package com.velbevan.workplus.crash;

import android.os.Process;

/** Brings the app down on purpose, so that crash reporting can be tried from the dev settings. */
public final class CrashTestHelper {

    private CrashTestHelper() {
    }

    public static void testJavaCrash(boolean enabled) {
        if (enabled) {
            throw new RuntimeException("crash test (java)");
        }
    }

    /** The app holds no native code, so the process is killed by a signal, as a native crash ends it. */
    public static void testNativeCrash(boolean enabled) {
        if (enabled) {
            Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
        }
    }
}
