/*
 * Runs app database work off the main thread. Each loading or saving method builds an AsyncTask on
 * the inherited dbExecutor, calls one AppDao operation in doInBackground, and passes the result to
 * a callback in onPostExecute on the main thread. Callers share one eagerly built instance through
 * getInstance, since the constructor is private. The removal paths clear NoticeManager
 * subscriptions before touching the database. The save, update, remove and bundle-loading
 * callbacks may be null, while loadApp, loadApps and loadFilteredApps call theirs without a check.
 */
package com.selnotro.atwork.app.repository;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.AppDao;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.notice.tab.NoticeManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class AppDataRepository extends MessageService {
    /**
     * Created when the class loads, so getInstance never returns null and all callers use the same
     * object.
     */
    private static AppDataRepository instance = new AppDataRepository();
    public static AppDataRepository getInstance() {
        return instance;
    }
    private AppDataRepository() {

    }

    public interface SaveAppsCallback {
        void onSuccess();
        void onFailure();
    }
    @SuppressLint("StaticFieldLeak")
    public void saveApps(List<App> apps, SaveAppsCallback callback) {
        // Runs on dbExecutor, the executor inherited from MessageService, rather than AsyncTask's
        // default executor; the anonymous task holds apps and callback until it finishes.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return AppDao.getInstance().saveAppsWithBundles(apps);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (callback == null) {
                    return;
                }
                // A true result from saveAppsWithBundles maps to onSuccess; anything else maps to
                // onFailure.
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }.executeOnExecutor(dbExecutor);
    }


    public interface AppLoadCallback {
        void onAppLoaded(App app);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadApp(AppLoadCallback callback) {
        new AsyncTask<Void, Void, App>() {
            @Override
            protected App doInBackground(Void... voids) {
                return AppDao.getInstance().queryNativeEmailApp();
            }

            @Override
            protected void onPostExecute(App app) {
                super.onPostExecute(app);
                // The callback gets whatever queryNativeEmailApp returned, so a missing app
                // reaches it as null.
                callback.onAppLoaded(app);
            }
        }.executeOnExecutor(dbExecutor);
    }

    public interface AppOperationCallback {
        void onSuccess();
        void onFailure();
    }

    @SuppressLint("StaticFieldLeak")
    public void updateApp(App app, AppOperationCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return AppDao.getInstance().saveApp(app);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }.executeOnExecutor(dbExecutor);
    }

    public interface AppsCallback {
        /**
         * domainId is handed back unchanged so a caller can match results to the request that
         * produced them.
         */
        void onAppsLoaded(String domainId, List<App> apps);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadApps(String domainId, AppsCallback callback) {
        new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... voids) {
                return AppDao.getInstance().queryAppsByOrg(domainId);
            }

            @Override
            protected void onPostExecute(List<App> apps) {
                callback.onAppsLoaded(domainId, apps);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void removeApp(String appId, AppOperationCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Subscriptions keyed by the app id are removed before the delete and are not
                // restored, so onFailure can follow already-removed subscriptions.
                NoticeManager.getInstance().removeSubscriptionForAll(appId);
                return AppDao.getInstance().deleteApp(appId);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadFilteredApps(String domainId, String keyword, @Nullable String organizationId, AppsCallback callback) {
        new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... voids) {
                List<App> apps = AppDao.getInstance().searchApps(keyword, organizationId);
                // domainId plays no part in the search; only apps passing isDisplayable survive
                // this filter, which builds a new list.
                apps = CollectionsKt.filter(apps, App::isDisplayable);
                return apps;
            }

            @Override
            protected void onPostExecute(List<App> apps) {
                callback.onAppsLoaded(domainId, apps);
            }
        }.executeOnExecutor(dbExecutor);
    }

    public interface AppBundlesCallback {
        void onAppBundlesLoaded(String domainId, List<AppBundles> appBundles);
    }

    public void loadAppBundles(String domainId, String appUid, String bundleId, AppBundlesCallback callback) {
        new AsyncTask<Void, Void, List<AppBundles>>() {
            @Override
            protected List<AppBundles> doInBackground(Void... voids) {
                return AppDao.getInstance().queryAppBundles(appUid, bundleId);
            }

            @Override
            protected void onPostExecute(List<AppBundles> appBundles) {
                if (callback == null) {
                    return;
                }
                callback.onAppBundlesLoaded(domainId, appBundles);
            }
        }.executeOnExecutor(dbExecutor);
    }

    public void removeAppBundle(final String appId, final String bundleId, AppOperationCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Clears subscriptions for the bundle id before the app is read, so this happens
                // even when no bundle matches.
                NoticeManager.getInstance().removeSubscriptionForAll(bundleId);
                App app = AppDao.getInstance().queryAppById(appId);
                // An app with no bundles counts as success and is not saved again.
                if (app.bundles.isEmpty()) {
                    return true;
                }
                // Walks to the first bundle whose id matches, ignoring case; with no match the
                // index ends equal to the size. Example: bundles [A, B, C] with "b" gives 1 and
                // removes B, while "x" gives 3 and removes nothing.
                int targetIndex = 0;
                for (AppBundles appBundle : app.bundles) {
                    if (appBundle.getBundleId().equalsIgnoreCase(bundleId)) {
                        break;
                    } else {
                        ++targetIndex;
                    }
                }
                if (targetIndex < app.bundles.size()) {
                    app.bundles.remove(targetIndex);
                }
                // Saves the app even when nothing was removed, and the save result decides the
                // callback.
                return AppDao.getInstance().saveApp(app);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }.executeOnExecutor(dbExecutor);
    }
}
