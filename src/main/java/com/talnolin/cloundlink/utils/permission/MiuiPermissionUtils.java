/*
 * Checks whether overlay windows are permitted by calling AppOpsManager.checkOp through reflection
 * for op 24. Any exception during lookup or invocation is logged and reported as not permitted.
 */
package com.talnolin.cloundlink.utils.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class MiuiPermissionUtils {

    public static boolean isOverlayAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return checkAppOp(context, 24);
        }
        // API levels below 19 skip the app-op query and report the overlay as allowed.
        return true;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // The hidden (op, uid, package) overload is found by its parameter types.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                // Returns true only for MODE_ALLOWED, with this process's uid and package as
                // arguments.
                return ((int) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName())
                ) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("MiuiUtils", Log.getStackTraceString(e));
            }
        } else {
            Log.e("MiuiUtils", "Below API 19 cannot invoke!");
        }

        // Only an exception or an old API level reaches this false result.
        return false;
    }
}
