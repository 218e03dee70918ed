package com.talnolin.cloundlink.handler.event;

import android.Manifest;

/** A permission tag for BasePermissionActivityV2's requests: a call's microphone. */
public class CallEventHandler {
    public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
}
