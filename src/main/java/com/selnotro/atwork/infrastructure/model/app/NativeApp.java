package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app installed on the device, started by its package.
 */
public class NativeApp extends App {
    public String androidPackage;
    public String androidDownloadUrl;
    public String androidLaunchActivity;
    public String iosScheme;
    public int versionCode;
}
