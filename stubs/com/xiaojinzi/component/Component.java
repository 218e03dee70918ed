package com.xiaojinzi.component;

import android.app.Application;

/**
 * Stand-in for the component router's entry point (the router library is not served): it keeps the
 * configuration and the Application that the app hands it once at startup.
 */
public class Component {
    private static Config config;
    private static boolean debug;

    public static synchronized void init(boolean isDebug, Config newConfig) {
        if (newConfig == null) {
            throw new NullPointerException("config");
        }
        debug = isDebug;
        config = newConfig;
    }

    public static boolean isInit() {
        return config != null;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Config getConfig() {
        if (config == null) {
            throw new IllegalStateException("Component.init has not been called");
        }
        return config;
    }

    public static Application getApplication() {
        return getConfig().getApplication();
    }
}
