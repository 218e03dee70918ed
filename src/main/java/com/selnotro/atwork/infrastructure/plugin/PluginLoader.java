package com.selnotro.atwork.infrastructure.plugin;

import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads plug-in modules by class name and hands out their plug-ins by interface. A module is a
 * {@link PluginRegistry}, whose plug-ins are registered under the interfaces it names, or a plain
 * plug-in class, registered under each {@link Plugin} interface it implements. A module that
 * isn't in the build, or an interface nothing registered, throws {@link ReflectException}.
 */
public class PluginLoader {

    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new ReflectException("plugin module not found: " + className, e);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ReflectException("plugin module can't be made: " + className, e);
        }
    }

    /** Loads the module and registers its plug-ins; a module loaded before is kept. */
    public static synchronized void register(String className) {
        for (Object plugin : PLUGINS.values()) {
            if (plugin.getClass().getName().equals(className)) {
                return;
            }
        }
        Object module = instantiate(className);
        if (module instanceof PluginRegistry) {
            PLUGINS.putAll(((PluginRegistry) module).createPlugins());
        } else {
            registerInterfaces(module.getClass(), module);
        }
    }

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

    public static void registerPlugin(String className) {
        register(className);
    }

    public static void loadPlugin(String className) {
        register(className);
    }

    public static void loadClass(String className) {
        register(className);
    }

    public static void preload(String className) {
        register(className);
    }

    public static void load(String className) {
        register(className);
    }

    /** The registered plug-in of that interface. */
    public static <T> T getPlugin(Class<T> type) {
        Object plugin = PLUGINS.get(type);
        if (null == plugin) {
            throw new ReflectException("no plugin registered for " + type.getName());
        }
        return type.cast(plugin);
    }

    public static <T> T newInstance(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T createPlugin(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T createInstance(Class<T> type) {
        return getPlugin(type);
    }

    public static <T> T load(Class<T> type) {
        return getPlugin(type);
    }

    /** The implementation of the interface, made from the named class the first time. */
    public static synchronized <T> T load(Class<T> type, String className) {
        Object instance = PLUGINS.get(type);
        if (null == instance) {
            instance = instantiate(className);
            if (!type.isInstance(instance)) {
                throw new ReflectException(className + " is no " + type.getName());
            }
            PLUGINS.put(type, instance);
        }
        return type.cast(instance);
    }
}
