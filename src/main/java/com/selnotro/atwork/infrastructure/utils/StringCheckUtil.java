/*
 * Treats a null string and "" as empty.
 */
package com.selnotro.atwork.infrastructure.utils;

public class StringCheckUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
