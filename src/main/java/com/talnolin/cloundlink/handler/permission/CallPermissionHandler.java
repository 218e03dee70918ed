package com.talnolin.cloundlink.handler.permission;

import android.Manifest;

/** A permission tag for BasePermissionActivityV2's requests: the camera, for video and photographs. */
public class CallPermissionHandler {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
}
