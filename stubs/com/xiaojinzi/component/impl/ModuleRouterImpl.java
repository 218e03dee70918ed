/*
 * Stand-in for the component router library (not served): the base of a module's generated
 * route table, "host/page" to the page's route.
 */
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleRouterImpl {

    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public void initMap() {
    }

    public Map<String, RouterBean> getRouterMap() {
        if (routerBeanMap.isEmpty()) {
            initMap();
        }
        return routerBeanMap;
    }

    public abstract String getHost();
}
