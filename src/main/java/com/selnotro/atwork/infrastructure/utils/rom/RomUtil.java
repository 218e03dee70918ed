package com.selnotro.atwork.infrastructure.utils.rom;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** What the phone maker's system offers. */
public final class RomUtil {

    /** Makers whose launchers show a count badge from the notification's number. */
    private static final List<String> BADGE_MAKERS = Arrays.asList("xiaomi", "huawei", "honor", "samsung", "oppo", "vivo");

    private RomUtil() {
    }

    public static boolean isNotificationBadgeSupported() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return BADGE_MAKERS.contains(maker);
    }
}
