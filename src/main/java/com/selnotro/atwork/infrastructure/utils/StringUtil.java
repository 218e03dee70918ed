package com.selnotro.atwork.infrastructure.utils;

/** String checks. */
public final class StringUtil {

    private StringUtil() {
    }

    /** Null and "" are empty. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
