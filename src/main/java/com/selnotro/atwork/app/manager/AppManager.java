package com.selnotro.atwork.app.manager;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.velbevan.cache.AppCache;
import com.velbevan.db.service.dao.AppDao;

import common.thread.pool.ExecutorHolder;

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

    /** Answers an app lookup on the main thread. */
    public interface AppFetchCallback {
        void onSuccess(App app);

        void onError(int errorCode, String errorMsg);
    }

    /** The code onError gets when no app with the id is stored on this device. */
    public static final int ERROR_APP_NOT_FOUND = 404;

    /**
     * Looks the app up: first among the apps in memory (unless forcedRemote), then in the app
     * table, which the sync fills. A found app is kept in memory for the next lookup.
     */
    public void queryApp(Context context, String appId, String orgCode, boolean forcedRemote, AppFetchCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!forcedRemote) {
            App cached = AppCache.getInstance().getApp(appId);
            if (null != cached) {
                mainHandler.post(() -> callback.onSuccess(cached));
                return;
            }
        }
        ExecutorHolder.getExecutor().execute(() -> {
            App app = AppDao.getInstance().queryAppById(appId);
            if (null != app) {
                AppCache.getInstance().putApp(app);
                mainHandler.post(() -> callback.onSuccess(app));
            } else {
                mainHandler.post(() -> callback.onError(ERROR_APP_NOT_FOUND, "no app " + appId + " in organisation " + orgCode));
            }
        });
    }

    public void queryApp(Context context, String appId, String orgCode, AppFetchCallback callback) {
        queryApp(context, appId, orgCode, false, callback);
    }
}
