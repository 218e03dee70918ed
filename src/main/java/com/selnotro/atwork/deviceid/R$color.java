/*
 * Integer resource IDs for named colors, exposed as constants so code can refer to colors without
 * literal values.
 */
package com.selnotro.atwork.deviceid;

public final class R$color {
    public static final int black = 0x7f060038;
    public static final int purple_200 = 0x7f0601b1;
    public static final int purple_500 = 0x7f0601b2;
    public static final int purple_700 = 0x7f0601b3;
    public static final int teal_200 = 0x7f060217;
    public static final int teal_700 = 0x7f060218;
    public static final int white = 0x7f06023e;
    private R$color() {
    }
}
