package com.selnotro.atwork.infrastructure.utils.rom;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.DeviceUtil;

/** Whether the app may draw a floating window over other apps. */
public class OverlayPermissionUtil {

    public static boolean hasPermission(Context context) {
        return DeviceUtil.canDrawOverlay(context);
    }
}
