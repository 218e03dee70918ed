/*
 * Integer resource ID for the application theme style.
 */
package com.selnotro.atwork.deviceid;

public final class R$style {
    public static final int Theme_w6s_deviceid_provider = 0x7f13023a;
    private R$style() {
    }
}
