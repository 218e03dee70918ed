package com.talnolin.cloundlink.permission;

import com.talnolin.cloundlink.modulev2.base.BasePermissionActivityV2;
import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback;
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback;

public class PermissionHelper {
    public void requestAgain() {}
    public void checkOrRequest(BasePermissionActivityV2 a0, PermissionGrantedCallback a1, PermissionDeniedCallback a2, Class<?>[] a3) {}
    public void onRequestPermissionsResult(int a0, String[] a1, int[] a2) {}
}
