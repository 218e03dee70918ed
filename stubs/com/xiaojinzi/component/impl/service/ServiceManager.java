package com.xiaojinzi.component.impl.service;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the component router's service registry (the router library is not served): a
 * module registers the implementation of an interface, callers look it up; get gives null for an
 * interface that no module provides. A class marked @ServiceAnno is found through
 * META-INF/services/<interface>, as the library's generated registration would find it. An
 * implementation is created once, on first use.
 */
public class ServiceManager {
    private static final Map<Class<?>, Callable<?>> suppliers = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> serviceClass, Callable<? extends T> supplier) {
        instances.remove(serviceClass);
        suppliers.put(serviceClass, supplier);
    }

    public static void unregister(Class<?> serviceClass) {
        suppliers.remove(serviceClass);
        instances.remove(serviceClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        Object instance = instances.get(serviceClass);
        if (instance != null) {
            return (T) instance;
        }
        Callable<?> supplier = suppliers.get(serviceClass);
        if (supplier == null) {
            // A class marked @ServiceAnno is listed under META-INF/services/<interface>.
            for (T found : java.util.ServiceLoader.load(serviceClass, serviceClass.getClassLoader())) {
                instances.put(serviceClass, found);
                return found;
            }
            return null;
        }
        try {
            instance = supplier.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (instance != null) {
            instances.put(serviceClass, instance);
        }
        return (T) instance;
    }
}
