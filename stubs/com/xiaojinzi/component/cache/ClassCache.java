/*
 * Stand-in for the component router library (not served): the cache of router classes made by
 * name, which a module clears when it is taken out.
 */
package com.xiaojinzi.component.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassCache {

    private static final Map<Class<?>, Object> CACHE = new ConcurrentHashMap<>();

    public static void put(Class<?> type, Object instance) {
        CACHE.put(type, instance);
    }

    public static Object get(Class<?> type) {
        return CACHE.get(type);
    }

    public static void clear() {
        CACHE.clear();
    }
}
