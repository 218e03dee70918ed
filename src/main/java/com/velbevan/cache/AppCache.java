/*
 * Holds App objects in a process-wide LRU cache keyed by appId, with capacity taken from
 * BaseCache.maxSize.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.util.List;

public class AppCache extends BaseCache {

    private static AppCache instance = new AppCache();

    private LruCache<String, App> appCache;

    private AppCache() {
        // With the default entry size of 1, maxSize / 10 is an entry count, e.g. a 256 MB heap
        // gives maxSize 262144 and room for 26214 apps.
        appCache = new LruCache(maxSize / 10);
    }

    public static AppCache getInstance() {
        return instance;
    }

    public App getApp(String appId) {
        // An empty id returns null without touching the cache.
        if (StringUtils.isEmpty(appId)) {
            return null;
        }
        return appCache.get(appId);
    }

    public void removeApp(String appId) {
        appCache.remove(appId);
    }

    public void putApp(App app) {
        // Nulls are dropped so the cache never gets a null value.
        if (null == app) {
            return;
        }

        appCache.put(app.appId, app);
    }

    public void putApps(List<App> appList) {
        for (App app : appList) {
            if (null == app) {
                continue;
            }

            putApp(app);
        }
    }


}
