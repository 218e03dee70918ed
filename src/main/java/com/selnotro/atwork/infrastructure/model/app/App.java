package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app of the workbench, with its bundles.
 */
public class App {

    public String appId;

    public String domainId;

    /** The organization the app belongs to. */
    public String orgId;

    public String name;

    public AppBundles appBundles;

    public AppBundles getAppBundles() {
        return appBundles;
    }
}
