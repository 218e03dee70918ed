package com.selnotro.atwork.app.manager;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.AppConverter;
import com.selnotro.atwork.manager.model.ApiResult;
import com.velbevan.cache.AppCache;
import com.velbevan.db.service.dao.AppDao;
import com.w6s.AppContextHolder;

import common.thread.pool.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;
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
        for (String orgCode : new ArrayList<>(appIdsByOrg.keySet())) {
            removeAppsByOrg(orgCode);
        }
        appIdsByOrg.clear();
    }

    /** The ids of the apps kept in memory for each organisation. */
    private final Map<String, List<String>> appIdsByOrg = new ConcurrentHashMap<>();

    private final AppLoader appLoader = new AppLoader();

    /** Keeps the organisation's apps in memory (the app cache), in place of those kept before. */
    public void cacheApps(List<App> orgApps, String orgCode) {
        removeAppsByOrg(orgCode);
        if (null == orgApps) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (App app : orgApps) {
            ids.add(app.appId);
        }
        AppCache.getInstance().putApps(orgApps);
        appIdsByOrg.put(orgCode, ids);
    }

    /** The app kept in memory under this id, or null. */
    public App getCachedApp(String appId) {
        return AppCache.getInstance().getApp(appId);
    }

    /** Forgets the apps kept in memory for the organisation (the app table keeps its rows). */
    public void removeAppsByOrg(String orgCode) {
        List<String> ids = appIdsByOrg.remove(orgCode);
        if (null == ids) {
            return;
        }
        for (String appId : ids) {
            AppCache.getInstance().removeApp(appId);
        }
    }

    public AppLoader getAppLoader() {
        return appLoader;
    }

    /** The loader under the name the app list's sync calls it by. */
    public AppLoader getAppSyncService() {
        return appLoader;
    }

    /**
     * Answers a load of an organisation's apps, on the main thread. The loader calls onLoaded and
     * onFailed; callers may implement those, or onAppsLoaded and onLoadFailed, which they hand on to.
     */
    public interface AppLoadCallback {
        default void onLoaded(boolean freshLoaded) {
            onAppsLoaded(freshLoaded);
        }

        default void onFailed(int errorCode, String errorMsg) {
            onLoadFailed(errorCode, errorMsg);
        }

        default void onAppsLoaded(boolean success) {
        }

        default void onLoadFailed(int errorCode, String errorMessage) {
        }
    }

    /**
     * Loads an organisation's apps from the server: they replace the organisation's rows in the app
     * table (apps the server no longer lists are deleted) and the apps kept in memory.
     */
    public class AppLoader {

        /** context may be null: the application's is used. */
        public void loadAppsForOrg(String orgCode, Context context, AppLoadCallback callback) {
            Context appContext = null != context ? context.getApplicationContext() : AppContextHolder.getAppContext();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            ExecutorHolder.getExecutor().execute(() -> {
                String url = String.format(UrlConstantManager.getInstance().getOrgAppsUrl(), orgCode,
                        LoginUserInfo.getInstance().getLoginUserAccessToken(appContext));
                HttpResult result = HttpClient2.getInstance().get(url);
                List<App> loaded = readApps(result);
                if (null == loaded) {
                    mainHandler.post(() -> callback.onFailed(result.status, result.error));
                    return;
                }
                List<String> gone = new ArrayList<>();
                for (App stored : AppDao.getInstance().queryAllApps(orgCode)) {
                    gone.add(stored.appId);
                }
                for (App app : loaded) {
                    gone.remove(app.appId);
                }
                if (!gone.isEmpty()) {
                    AppDao.getInstance().deleteApps(gone);
                }
                boolean saved = AppDao.getInstance().saveAppsWithBundles(loaded);
                mainHandler.post(() -> {
                    if (!saved) {
                        callback.onFailed(HttpResult.NET_FAIL, "apps of " + orgCode + " not saved");
                        return;
                    }
                    cacheApps(loaded, orgCode);
                    callback.onLoaded(true);
                });
            });
        }

        public void syncApps(String orgCode, Context context, AppLoadCallback callback) {
            loadAppsForOrg(orgCode, context, callback);
        }
    }

    /** The server's reply with an organisation's apps. */
    static class AppsResponse extends BasicResponseJSON {
        List<App> result;
    }

    /** The server's reply with one app. */
    static class AppResponse extends BasicResponseJSON {
        App result;
    }

    /** The apps in a successful reply, each turned into the kind it names; null for a failed one. */
    private static List<App> readApps(HttpResult result) {
        AppsResponse response = (AppsResponse) readReply(result, AppsResponse.class);
        if (null == response || null == response.result) {
            return null;
        }
        List<App> loaded = new ArrayList<>();
        for (App app : response.result) {
            loaded.add(AppConverter.convert(app));
        }
        return loaded;
    }

    /** The reply, read with the app enums as the server names them, once the server accepted the call; else null. */
    private static BasicResponseJSON readReply(HttpResult result, Class<? extends BasicResponseJSON> type) {
        if (!result.isNetSuccess()) {
            return null;
        }
        BasicResponseJSON response = GsonHelper.parseBasicResponseWithMode(result.responseText, true, type);
        result.setResponse(response);
        return result.isSuccess() ? response : null;
    }

    /**
     * Looks the app up and blocks: the apps in memory and the app table first (unless
     * forcedRemote), else the server, whose app is stored. data holds the app found; httpResult the
     * server's reply when it was asked.
     */
    public ApiResult<App> queryAppSync(Context context, String appId, String orgCode, boolean forcedRemote) {
        ApiResult<App> apiResult = new ApiResult<>();
        if (!forcedRemote) {
            App app = getCachedApp(appId);
            if (null == app) {
                app = AppDao.getInstance().queryAppById(appId);
            }
            if (null != app) {
                apiResult.data = app;
                return apiResult;
            }
        }
        Context appContext = null != context ? context.getApplicationContext() : AppContextHolder.getAppContext();
        String url = String.format(UrlConstantManager.getInstance().getAppUrl(), appId, orgCode,
                LoginUserInfo.getInstance().getLoginUserAccessToken(appContext));
        HttpResult result = HttpClient2.getInstance().get(url);
        apiResult.httpResult = result;
        apiResult.result = result;
        AppResponse response = (AppResponse) readReply(result, AppResponse.class);
        if (null != response && null != response.result) {
            App app = AppConverter.convert(response.result);
            AppDao.getInstance().saveAppsWithBundles(java.util.Collections.singletonList(app));
            apiResult.data = app;
        }
        return apiResult;
    }

    /** queryApp, as some callers name it. */
    public void fetchApp(Context context, String appId, String orgCode, AppFetchCallback callback) {
        queryApp(context, appId, orgCode, callback);
    }

    /** queryAppSync, as some callers name it: the app, or null; blocks. */
    public App fetchApp(Context context, String appId, String orgCode) {
        return queryAppSync(context, appId, orgCode);
    }

    /** The bundles of the apps kept in memory for the organisations loaded. */
    public List<AppBundles> getAppBundleList() {
        List<AppBundles> bundles = new ArrayList<>();
        for (List<String> ids : appIdsByOrg.values()) {
            for (String appId : ids) {
                App app = getCachedApp(appId);
                if (null != app) {
                    bundles.addAll(app.bundles);
                }
            }
        }
        return bundles;
    }

    /** The app found by queryAppSync, or null. */
    public App queryAppSync(Context context, String appId, String orgCode) {
        return getAppFromResult(queryAppSync(context, appId, orgCode, false));
    }

    /** The app a lookup found, or null. */
    public App getAppFromResult(ApiResult<App> apiResult) {
        return null == apiResult ? null : apiResult.data;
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

    /** An offline bundle must be downloaded (again) before it opens when its package is not kept here. */
    public boolean needsUpdate(AppBundles bundle) {
        return bundle.isOfflineBundle() && !com.selnotro.atwork.manager.BundleDownloader.bundleFile(AppContextHolder.getContext(), bundle).exists();
    }
}
