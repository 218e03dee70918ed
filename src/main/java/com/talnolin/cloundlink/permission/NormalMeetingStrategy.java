package com.talnolin.cloundlink.permission;

import android.Manifest;

/** A permission tag for BasePermissionActivityV2's requests: an audio meeting's audio settings (granted at install). */
public class NormalMeetingStrategy {
    public static final String[] PERMISSIONS = {Manifest.permission.MODIFY_AUDIO_SETTINGS};
}
