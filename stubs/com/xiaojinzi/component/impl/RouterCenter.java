/*
 * Stand-in for the component router library (not served): keeps the modules registered with
 * the Router center.
 */
package com.xiaojinzi.component.impl;

public class RouterCenter extends HostCenter {

    private static final RouterCenter INSTANCE = new RouterCenter();

    public static RouterCenter getInstance() {
        return INSTANCE;
    }
}
