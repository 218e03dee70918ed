package com.selnotro.atwork.infrastructure.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Throttles repeated actions: an action is "fast" when the same key fired less than interval ms
 * before. A fast call does not restart the interval.
 */
public final class ClickUtils {

    private static final String DEFAULT_KEY = "";

    private static final Map<String, Long> LAST_TIMES = new ConcurrentHashMap<>();

    private ClickUtils() {
    }

    public static boolean isFastClick(long interval) {
        return isFastClick(DEFAULT_KEY, interval);
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(DEFAULT_KEY, interval);
    }

    public static boolean checkFastClick(long interval) {
        return isFastClick(DEFAULT_KEY, interval);
    }

    public static boolean isFastClick(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_TIMES.get(key);
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_TIMES.put(key, now);
        return false;
    }
}
