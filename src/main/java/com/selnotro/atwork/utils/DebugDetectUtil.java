package com.selnotro.atwork.utils;

import android.content.Context;
import android.os.Debug;

/**
 * Whether a debugger is attached to the app's process.
 */
public class DebugDetectUtil {

    public static boolean isBeingDebugged(Context context) {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }
}
