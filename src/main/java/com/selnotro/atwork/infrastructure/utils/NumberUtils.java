package com.selnotro.atwork.infrastructure.utils;

/** Number parsing that doesn't throw. */
public class NumberUtils {

    /** The text as a long, 0 when it is missing or no number. */
    public static long parseLong(String text) {
        if (null == text) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
