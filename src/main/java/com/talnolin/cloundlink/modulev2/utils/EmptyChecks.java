/*
 * Static null-safe checks on strings and lists, where null counts as empty.
 */
package com.talnolin.cloundlink.modulev2.utils;

import java.util.List;

/**
 * Android下各种判空.
 */

public class EmptyChecks {

    public static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        return null == list || list.isEmpty();
    }

    /**
     * Null counts as fewer, so null with size 3 gives true, and so does a 2-item list with size 3.
     */
    public static boolean hasFewerThan(List<?> list, int size) {
        return null == list || list.size() < size;
    }

    /**
     * Null counts as not more, so null with size 0 gives false.
     */
    public static boolean hasMoreThan(List<?> list, int size) {
        return null != list && list.size() > size;
    }

    public static boolean isNull(List<?> value) {
        return null == value;
    }
}
