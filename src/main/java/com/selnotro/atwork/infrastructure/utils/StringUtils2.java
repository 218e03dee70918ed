package com.selnotro.atwork.infrastructure.utils;

/**
 * String helpers.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return null == text || 0 == text.length();
    }
}
