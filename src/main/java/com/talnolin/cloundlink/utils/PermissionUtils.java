/*
 * Decides whether the app may draw overlay windows. Below Android 6.0 it hands off to a vendor
 * checker chosen by RomDetector in the order MIUI, OPPO, Huawei, Qiku, Meizu. On 6.0 and later,
 * and for other vendors, canDrawOverlaysCompat decides.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.talnolin.cloundlink.utils.permission.HuaweiPermissionUtils;
import com.talnolin.cloundlink.utils.rom.OppoPermissionUtils;
import com.talnolin.cloundlink.utils.permission.MiuiPermissionUtils;
import com.talnolin.cloundlink.utils.rom.MeizuPermissionUtils;
import com.talnolin.cloundlink.utils.permission.QikuPermissionUtils;
import com.talnolin.cloundlink.utils.rom.RomDetector;

import java.lang.reflect.Method;

public class PermissionUtils {


    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // When a device matches more than one detector, the first match in this chain wins.
            if (RomDetector.isMiui()) { //检测是否是小米设备
                return MiuiPermissionUtils.isOverlayAllowed(context);
            } else if (RomDetector.isOppo()) {  //检测是否是OPPO设备
                return OppoPermissionUtils.isOverlayAllowed(context);
            } else if (RomDetector.isHuawei()) { //检测是否是华为设备
                return HuaweiPermissionUtils.isOverlayAllowed(context);
            } else if (RomDetector.isQiku()) { //检测是否是360手机
                return QikuPermissionUtils.isOverlayAllowed(context);
            } else if (RomDetector.isMeizu()) { //检测是否是魅族设备
                return MeizuPermissionUtils.isOverlayAllowed(context);
            } else { //android 6.0之前的其他设备直接使用常规方法判断
                return canDrawOverlaysCompat(context);
            }
        } else {//android 6.0及之后的版本
            // On 6.0 and later, the only vendor check is the OPPO one inside
            // canDrawOverlaysCompat.
            return canDrawOverlaysCompat(context);
        }
    }

    private static boolean canDrawOverlaysCompat(Context context) {
        // OPPO devices use their vendor checker on every platform version.
        if (RomDetector.isOppo()) {  //检测是否是OPPO设备
            return OppoPermissionUtils.isOverlayAllowed(context);
        }

        // Starts as true, so below 6.0, or when the reflective call fails, permission is reported
        // as granted.
        Boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                // Settings.canDrawOverlays is looked up and invoked by reflection; a lookup or
                // call failure is logged and leaves the result true.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("PermissionUtils", Log.getStackTraceString(e));
            }
        }
        return result;
    }

}
