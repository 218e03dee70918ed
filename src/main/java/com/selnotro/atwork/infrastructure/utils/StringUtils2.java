package com.selnotro.atwork.infrastructure.utils;

/**
 * String helpers.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return null == text || 0 == text.length();
    }

    /** Empty, or only white space. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static int getLength(CharSequence s) {
        return s == null ? 0 : s.length();
    }
}
