package com.selnotro.atwork.infrastructure.plugin;

import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads optional modules by class name and hands out the plug-ins they register. A module is a
 * {@link PluginRegistry} (its createPlugins() entries are registered) or a class that implements
 * the interface itself. A class that is not in the build throws {@link ReflectException}.
 */
public final class PluginLoader {

    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    private PluginLoader() {
    }

    public static Object loadPlugin(String className) {
        Object instance;
        try {
            instance = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            throw new ReflectException("can't load plugin " + className, e);
        }
        if (instance instanceof PluginRegistry) {
            Map<Class<? extends Plugin>, Plugin> plugins = ((PluginRegistry) instance).createPlugins();
            if (plugins != null) {
                PLUGINS.putAll(plugins);
            }
        } else {
            registerInterfaces(instance.getClass(), instance);
        }
        return instance;
    }

    /** A module that implements plug-in interfaces itself is registered under each of them. */
    private static void registerInterfaces(Class<?> type, Object instance) {
        for (Class<?> each : type.getInterfaces()) {
            if (Plugin.class.isAssignableFrom(each) && Plugin.class != each) {
                PLUGINS.put(each, instance);
            }
            registerInterfaces(each, instance);
        }
        if (null != type.getSuperclass()) {
            registerInterfaces(type.getSuperclass(), instance);
        }
    }

    public static void register(String className) {
        loadPlugin(className);
    }

    public static void registerPlugin(String className) {
        loadPlugin(className);
    }

    public static void loadClass(String className) {
        loadPlugin(className);
    }

    public static void preload(String className) {
        loadPlugin(className);
    }

    public static void load(String className) {
        loadPlugin(className);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPlugin(Class<T> type) {
        return (T) PLUGINS.get(type);
    }

    public static <T> T newInstance(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T createInstance(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T createPlugin(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T load(Class<T> type) {
        return getPlugin(type);
    }

    /**
     * Returns the registered implementation of type, loading className first when there is none.
     */
    public static <T> T load(Class<T> type, String className) {
        T plugin = getPlugin(type);
        if (plugin == null) {
            Object instance = loadPlugin(className);
            if (type.isInstance(instance)) {
                PLUGINS.put(type, instance);
            }
            plugin = getPlugin(type);
        }
        return plugin;
    }
}
