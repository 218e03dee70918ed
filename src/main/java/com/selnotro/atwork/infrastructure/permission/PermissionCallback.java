package com.selnotro.atwork.infrastructure.permission;

/** The answer to a runtime permission request: all granted, or the first one denied. */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
