package com.talnolin.cloundlink.permission.callback;

/** Told when every permission asked for is granted. */
public interface PermissionGrantedCallback {
    void onGranted();
}
