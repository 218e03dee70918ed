/*
 * Holds one process-wide boolean switch, on by default, which setEnabled overwrites.
 */
package com.talnolin.cloundlink.utils;

/**
 * 功能开关
 */
public class FeatureFlags {

    /**
     * 设置是否能开启该功能
     *
     * @param enabled 是否开启该功能
     */
    public static void setEnabled(boolean enabled) {
        // A plain static write with no synchronization.
        FeatureFlags.enabled = enabled;
    }

    /**
     * 标识该功能是否被启用。
     */
    private static boolean enabled = true;
}
