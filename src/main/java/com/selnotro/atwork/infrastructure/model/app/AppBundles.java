package com.selnotro.atwork.infrastructure.model.app;

/**
 * The installable parts of an app. accessible marks an app whose use the lock protects.
 */
public class AppBundles {

    public String appId;

    public boolean accessible;

    public boolean isAccessible() {
        return accessible;
    }
}
