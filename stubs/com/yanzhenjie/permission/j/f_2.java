// Stand-in: AndPermission's permission groups under their shortened name (j.f_2); k is the storage group,
// handed on from the served AndPermission 2.0.2.
package com.yanzhenjie.permission.j;

import com.yanzhenjie.permission.runtime.Permission;

public final class f_2 {

    public static final String[] k = Permission.Group.STORAGE;

    private f_2() {
    }
}
