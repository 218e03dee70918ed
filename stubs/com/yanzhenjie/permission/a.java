// Stand-in: the shortened name of AndPermission's Action (its onAction is a).
package com.yanzhenjie.permission;

public interface a<T> {
    void a(T data);
}
