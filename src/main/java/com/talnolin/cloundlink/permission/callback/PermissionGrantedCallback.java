package com.talnolin.cloundlink.permission.callback;

public interface PermissionGrantedCallback {
    public void onGranted() {}
}
