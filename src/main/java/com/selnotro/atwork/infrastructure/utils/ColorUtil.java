package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Color;

public class ColorUtil {

    /** True when the color is light (its perceived brightness is above the middle), so dark text reads on it. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
