/*
 * checkOrRequest collects the permissions that the tag classes name, stores the activity and both
 * callbacks in fields, and asks the system only for those not yet granted. When everything is
 * already granted it returns true and calls no callback. The activity must pass its result to
 * onRequestPermissionsResult, which calls exactly one callback. Because this state lives in
 * fields, a second checkOrRequest made before the first answer replaces the callbacks that answer
 * will reach.
 */
package com.talnolin.cloundlink.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback;
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for the permissions that the tag classes name (each tag's PERMISSIONS), and tells the callbacks the answer.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 0x0c1;

    private Activity activity;
    private PermissionGrantedCallback grantedCallback;
    private PermissionDeniedCallback deniedCallback;
    /**
     * Empty until a request is made, so requestAgain does nothing before the first one.
     */
    private String[] requested = new String[0];

    /** True when all are granted already; otherwise they are asked for and the callbacks hear the answer. */
    public boolean checkOrRequest(Activity activity, PermissionGrantedCallback granted, PermissionDeniedCallback denied,
                                  Class<?>... tags) {
        this.activity = activity;
        this.grantedCallback = granted;
        this.deniedCallback = denied;
        List<String> missing = new ArrayList<>();
        for (String permission : permissionsOf(tags)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        requested = missing.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, requested, REQUEST_CODE);
        return false;
    }

    /** Asks again for the permissions of the last request. */
    public void requestAgain() {
        if (activity != null && requested.length > 0) {
            ActivityCompat.requestPermissions(activity, requested, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean hasNever = false;
        // An empty answer, which the system gives for a cancelled request, counts every requested
        // permission as denied, with hasNever left false.
        if (permissions.length == 0) {
            Collections.addAll(denied, requested);
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing or non-granted result counts as denied. A denied permission for which the
            // system would show no rationale marks hasNever, as happens after the user picks
            // "don't ask again".
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    hasNever = true;
                }
            }
        }
        if (denied.isEmpty()) {
            if (grantedCallback != null) {
                grantedCallback.onGranted();
            }
        } else if (deniedCallback != null) {
            deniedCallback.onDenied(denied, hasNever);
        }
    }

    /**
     * Reads each tag's public static PERMISSIONS field by reflection. The LinkedHashSet keeps
     * first-seen order and drops duplicates, so two tags that both name READ_PHONE_STATE ask for
     * it once. A class without a public PERMISSIONS field raises IllegalArgumentException.
     */
    static Set<String> permissionsOf(Class<?>... tags) {
        Set<String> permissions = new LinkedHashSet<>();
        for (Class<?> tag : tags) {
            try {
                for (String permission : (String[]) tag.getField("PERMISSIONS").get(null)) {
                    permissions.add(permission);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a permission tag: " + tag, e);
            }
        }
        return permissions;
    }
}
