package com.selnotro.atwork.app.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.app.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps known on this device, by domain and app id. reset forgets them, as a new sign-in does.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Map<String, App> apps = new ConcurrentHashMap<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void putApp(App app) {
        apps.put(app.domainId + "/" + app.appId, app);
    }

    public App findApp(Context context, String appId, String domainId) {
        return apps.get(domainId + "/" + appId);
    }

    public void reset() {
        apps.clear();
    }
}
