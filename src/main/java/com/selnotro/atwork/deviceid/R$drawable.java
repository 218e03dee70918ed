/*
 * Integer resource IDs for the launcher icon's background and foreground drawables.
 */
package com.selnotro.atwork.deviceid;

public final class R$drawable {
    public static final int ic_launcher_background = 0x7f080698;
    public static final int ic_launcher_foreground = 0x7f080699;
    private R$drawable() {
    }
}
