/*
 * Integer resource IDs for the square and round launcher icons.
 */
package com.selnotro.atwork.deviceid;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f0f008f;
    public static final int ic_launcher_round = 0x7f0f0091;
    private R$mipmap() {
    }
}
