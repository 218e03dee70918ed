package com.selnotro.atwork.infrastructure.utils.rom;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/** Which phone maker's ROM this is, for the push channel and permission screens it needs. */
public class RomPermissionUtil {

    public static String getRomVendor() {
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    public static boolean isHuaweiRom() {
        String vendor = getRomVendor();
        return vendor.contains("huawei") || vendor.contains("honor");
    }

    public static boolean isXiaomiRom() {
        return getRomVendor().contains("xiaomi");
    }

    public static boolean isMeizuRom() {
        return getRomVendor().contains("meizu");
    }

    public static boolean isOppoRom() {
        return getRomVendor().contains("oppo");
    }

    public static boolean isVivoRom() {
        return getRomVendor().contains("vivo");
    }

    /** A ROM with its own permission manager. */
    public static boolean isCustomRom() {
        return isHuaweiRom() || isXiaomiRom() || isMeizuRom() || isOppoRom() || isVivoRom();
    }

    /** The push token the app settings keep. */
    public static String getPushToken(Context context) {
        return SharedPrefUtils.getString(context, AppSettings.SP_NAME, "PUSH_TOKEN", "");
    }
}
