/*
 * Integer resource ID for the application name string.
 */
package com.selnotro.atwork.deviceid;

public final class R$string {
    public static final int app_name = 0x7f120221;
    private R$string() {
    }
}
