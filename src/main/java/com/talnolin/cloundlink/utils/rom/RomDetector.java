/*
 * Guesses the device maker by looking for fixed lower-case substrings in Build.MANUFACTURER. Each
 * is-method passes its own list and is true when any one of them appears.
 */
package com.talnolin.cloundlink.utils.rom;

import android.os.Build;

import java.util.Locale;

/** Tells the phone maker's system from the build's manufacturer. */
public class RomDetector {

    private static boolean madeBy(String... makers) {
        // Lower-cased with the root locale, so "HONOR" matches "honor"; a null manufacturer
        // matches nothing.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String maker : makers) {
            if (manufacturer.contains(maker)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() { return madeBy("xiaomi"); }

    public static boolean isOppo() { return madeBy("oppo"); }

    public static boolean isHuawei() { return madeBy("huawei", "honor"); }

    public static boolean isQiku() { return madeBy("qiku", "360"); }

    public static boolean isMeizu() { return madeBy("meizu"); }
}
