/*
 * Stand-in for the component router library (not served): keeps the modules registered with
 * the Fragment center.
 */
package com.xiaojinzi.component.impl.fragment;

import com.xiaojinzi.component.impl.HostCenter;

public class FragmentCenter extends HostCenter {

    private static final FragmentCenter INSTANCE = new FragmentCenter();

    public static FragmentCenter getInstance() {
        return INSTANCE;
    }
}
