/*
 * Stand-in for the component router library (not served): keeps the modules registered with
 * the Interceptor center.
 */
package com.xiaojinzi.component.impl.interceptor;

import com.xiaojinzi.component.impl.HostCenter;

public class InterceptorCenter extends HostCenter {

    private static final InterceptorCenter INSTANCE = new InterceptorCenter();

    public static InterceptorCenter getInstance() {
        return INSTANCE;
    }
}
