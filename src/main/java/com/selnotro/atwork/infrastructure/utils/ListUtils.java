package com.selnotro.atwork.infrastructure.utils;

import java.util.Collection;

/**
 * List helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return null == list || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }
}
