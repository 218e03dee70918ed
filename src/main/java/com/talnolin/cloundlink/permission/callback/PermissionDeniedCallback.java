package com.talnolin.cloundlink.permission.callback;

import java.util.List;

/** Told which permissions were refused, and whether one of them is refused for good (only the settings grant it). */
public interface PermissionDeniedCallback {
    void onDenied(List<String> deniedList, boolean hasNever);
}
