/*
 * Reflectively invokes AppOpsManager.checkOp(int, int, String) for op 24 with the calling uid and
 * this package name. It is true only when that yields MODE_ALLOWED; a missing method or failed
 * call is logged and counted as not allowed.
 */
package com.talnolin.cloundlink.utils.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import java.lang.reflect.Method;

public class OppoPermissionUtils {

    /** The overlay app op (24, OP_SYSTEM_ALERT_WINDOW) must be allowed for this app. */
    public static boolean isOverlayAllowed(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // The reflected call returns a boxed Integer, unboxed by the cast before comparing.
            return ((int) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName()))
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("OppoPermissionUtils", Log.getStackTraceString(e));
        }
        return false;
    }
}
