package com.talnolin.cloundlink.permission.callback;

public interface PermissionDeniedCallback {
}
