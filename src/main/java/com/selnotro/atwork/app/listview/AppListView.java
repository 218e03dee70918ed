/*
 * View contract for refreshing one bundle within its group item, exposing bundles keyed by string,
 * and showing refresh state.
 */
package com.selnotro.atwork.app.listview;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;

import java.util.Map;

public interface AppListView {
    void updateBundleGroup(AppItem appItem, AppBundles appBundle);

    Map<String, AppBundles> getBundleMap();

    void setRefreshState(boolean isNetwork, boolean isRefresh);
}
