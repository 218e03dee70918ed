/*
 * Checks two vendor app ops through AppOpsManager: hasBackgroundPopupPermission asks about op
 * 10021, and canStartInBackground asks about op 10020. The needs... methods say whether either
 * check applies, which is only when RomDetector.isMiui() returns true. The Primary methods are
 * aliases of the popup pair, and the Secondary methods are aliases of the start-in-background
 * pair.
 */
package com.talnolin.cloundlink.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.talnolin.cloundlink.utils.rom.RomDetector;

import java.lang.reflect.Method;

/**
 * The permissions a MIUI device asks for besides Android's: showing windows from the background (op 10021) and
 * starting activities from the background (op 10020). Other devices need neither check.
 */
public class NetworkUtils2 {
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final int OP_SHOW_WHEN_LOCKED = 10020;

    public static boolean needsBackgroundPopupCheck() {
        return RomDetector.isMiui();
    }

    public static boolean needsStartInBackgroundCheck() {
        return RomDetector.isMiui();
    }

    public static boolean hasBackgroundPopupPermission(Context context) {
        return isOpAllowed(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static boolean canStartInBackground(Context context) {
        return isOpAllowed(context, OP_SHOW_WHEN_LOCKED);
    }

    public static boolean isPrimaryCheckEnabled() {
        return needsBackgroundPopupCheck();
    }

    public static boolean isPrimaryConditionMet(Context context) {
        return hasBackgroundPopupPermission(context);
    }

    public static boolean isSecondaryCheckEnabled() {
        return needsStartInBackgroundCheck();
    }

    public static boolean isSecondaryConditionMet(Context context) {
        return canStartInBackground(context);
    }

    /** The vendor's app op, asked through AppOpsManager.checkOpNoThrow; allowed when the system cannot tell. */
    private static boolean isOpAllowed(Context context, int op) {
        // The checkOpNoThrow overload that takes an int op is found by reflection.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            Object mode = check.invoke(ops, op, Binder.getCallingUid(), context.getPackageName());
            // Any mode other than MODE_ALLOWED counts as denied, including ignored, errored or
            // default.
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A missing method, a refused call, and a null AppOpsManager (whose
            // NullPointerException from invoke lands here) all count as allowed.
            return true;
        }
    }
}
