/*
 * Stand-in for the component router library (not served): keeps the modules registered with
 * the Service center.
 */
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.impl.HostCenter;

public class ServiceCenter extends HostCenter {

    private static final ServiceCenter INSTANCE = new ServiceCenter();

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }
}
