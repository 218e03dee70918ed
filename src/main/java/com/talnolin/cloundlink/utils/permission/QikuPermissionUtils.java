/*
 * Answers whether the app may draw overlay windows by querying AppOpsManager.checkOp for op 24
 * through reflection. A lookup or call failure is logged and read as not allowed.
 */
package com.talnolin.cloundlink.utils.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

//Qiku ROM权限检查
public class QikuPermissionUtils {

    public static boolean isOverlayAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return checkAppOp(context, 24);
        }
        // Below API 19 there are no app ops to ask, so the overlay counts as allowed.
        return true;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // The checkOp(int, int, String) method is resolved by reflection.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                // The mode is checked for this process's uid and package, since getCallingUid
                // outside a binder call gives the process's own uid.
                int result =  ((int) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName()));
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("QikuUtils", Log.getStackTraceString(e));
            }
        } else {
            Log.e("", "Below API 19 cannot invoke!");
        }

        // Returned after a logged exception or on API levels below 19.
        return false;
    }
 }
