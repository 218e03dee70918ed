package com.talnolin.cloundlink.permission.result;

import android.Manifest;

/** A permission tag for BasePermissionActivityV2's requests: the phone's state, which ends or holds a meeting call when a phone call comes. */
public class CallResultHandler {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
}
