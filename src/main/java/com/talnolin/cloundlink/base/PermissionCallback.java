package com.talnolin.cloundlink.base;

public interface PermissionCallback {
}
