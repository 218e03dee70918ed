/*
 * Stand-in for the component router library (not served): keeps the modules registered with
 * the RouterDegrade center.
 */
package com.xiaojinzi.component.impl;

public class RouterDegradeCenter extends HostCenter {

    private static final RouterDegradeCenter INSTANCE = new RouterDegradeCenter();

    public static RouterDegradeCenter getInstance() {
        return INSTANCE;
    }
}
