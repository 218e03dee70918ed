package com.selnotro.atwork.infrastructure.utils;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /** True for a null map or one without entries. */
    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }
}
