package com.talnolin.cloundlink.helper.permission;

import android.Manifest;

/** A permission tag for BasePermissionActivityV2's requests: the start's base permissions: the phone's state and storage. */
public class PermissionsConfig {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
