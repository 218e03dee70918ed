/*
 * Stand-in for the component router library (not served): the hosts (modules) a center has
 * registered, shared by the router, service, interceptor, degrade and fragment centers.
 */
package com.xiaojinzi.component.impl;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HostCenter {

    private final Set<String> hosts = Collections.synchronizedSet(new LinkedHashSet<>());

    public void register(String host) {
        hosts.add(host);
    }

    public void unregister(String host) {
        hosts.remove(host);
    }

    public boolean isRegistered(String host) {
        return hosts.contains(host);
    }
}
