/*
 * Loads an organization's apps from the local database off the main thread, caches them in
 * AppManager and sends a heavy refresh broadcast, optionally followed by a network sync that
 * broadcasts again only if it succeeds. buildAppGroups turns an app list into a sorted flat list
 * of header and content items for display. For native apps it also records each bundle's state in
 * NativeAppDownloadManager's shared downloadInfoMap: downloaded when a file in the user's download
 * folder has the bundle's MD5, installed when AppHelper reports its package enabled. A null or
 * empty org code passed to syncApps falls back to the current org.
 */
package com.selnotro.atwork.app.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velbevan.db.service.dao.AppDao;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.app.refresh.AppRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.NativeAppDownloadManager;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

import common.task.executor.BackgroundExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHelper2 {

    public static void syncDefaultApps() {
        syncApps(PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.getContext()));
    }

    public static void syncApps(String syncDataOrgCode) {
        if (StringUtils.isEmpty(syncDataOrgCode)) {
            syncDataOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.getContext());
        }

        AppManager.getInstance().getAppSyncService().syncApps(syncDataOrgCode, null, new AppManager.AppLoadCallback() {

            @Override
            public void onAppsLoaded(boolean success) {
                // Only a successful load triggers a refresh; onAppsLoaded(false) does nothing, and
                // reported failures go to ErrorHandleUtil instead.
                if (success) {
                    AppRefreshBroadcaster.sendHeavyRefresh();
                }
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMessage) {
                ErrorHandleUtil.handleError(errorCode, errorMessage);
            }
        });
    }

    /** The current org changed: the apps kept in memory and the bundles' download states are forgotten,
     *  and the current organization's apps are loaded, then synced. */
    public static void reset() {
        AppManager.getInstance().reset();
        NativeAppDownloadManager.getInstance().downloadInfoMap.clear();
        loadApps(PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.getContext()), true);
    }

    /** The same as loadApps. */
    public static void refreshApps(String orgCode, boolean needSyncData) {
        loadApps(orgCode, needSyncData);
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadDefaultApps() {
        loadApps(PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.getContext()), false);
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadApps(String loadDataOrgCode, boolean needSyncData) {

        // The query runs on the executor from BackgroundExecutors, not AsyncTask's default one;
        // onPostExecute then runs on the main thread, so caching, broadcasting and starting the
        // sync all happen there.
        AsyncTask<Void, Void, List<App>> asyncTask = new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... voids) {
                return AppDao.getInstance().queryAllApps(loadDataOrgCode);
            }

            @Override
            protected void onPostExecute(List<App> apps) {
                // Apps are cached before the refresh is sent, so anything reading AppManager's
                // cache on that refresh sees this org's list.
                AppManager.getInstance().cacheApps(apps, loadDataOrgCode);
                AppRefreshBroadcaster.sendHeavyRefresh();

                LogUtil.info("AdvertisementManager.INSTANCE.notifyRefreshAdvertisements(orgCode)");

                // The sync starts only after the local data has been cached and broadcast, so with
                // needSyncData true there can be two heavy refreshes: one from the database load
                // and one from a successful sync.
                if (needSyncData) {
                    syncApps(loadDataOrgCode);
                }

            }

        };


        asyncTask.executeOnExecutor(BackgroundExecutors.getExecutor());

    }

    /**
     * Hashes the files in the user's download folder until one matches bundle.md5, ignoring case.
     * It then sets the bundle's entry to downloaded-not-installed, creating and storing the entry
     * if absent. A null name array returns with no change. When no file matches, any existing
     * entry is left as it was.
     */
    private static void markDownloaded(Context context, String[] fileNames, AppBundles bundle) {
        if (fileNames == null) {
            return;
        }
        tag:
        for (String fileName : fileNames) {
            // The folder path is resolved from the login user name on every iteration, so each
            // file is looked up in that user's own download folder.
            String filePath = AppStorageConfig.getInstance().getAppDownloadPath(LoginUserInfo.getInstance().getLoginUserUserName(context)) + File.separator + fileName;
            String fileMD5 = AppInfoUtil.getFileMd5(context, filePath);

            if (fileMD5.equalsIgnoreCase(bundle.md5)) {
                //设定APP下载本地索引
                NativeAppDownloadManager.DownloadAppInfo downloadAppInfo = NativeAppDownloadManager.getInstance().downloadInfoMap.get(bundle.id);

                if (downloadAppInfo == null) {
                    downloadAppInfo = new NativeAppDownloadManager.DownloadAppInfo(context, bundle);

                    downloadAppInfo.status = NativeAppDownloadManager.DownLoadStatus.STATUS_DOWNLOADED_NOT_INSTALL;
                    NativeAppDownloadManager.getInstance().downloadInfoMap.put(bundle.id, downloadAppInfo);
                } else {
                    downloadAppInfo.status = NativeAppDownloadManager.DownLoadStatus.STATUS_DOWNLOADED_NOT_INSTALL;
                }
                // Stops at the first matching file, so the remaining files are never hashed.
                break tag;
            }
        }
    }

    /**
     * Returns null only for a null list; an empty list gives an empty result.
     */
    @Nullable
    public static ArrayList<AppItem> buildAppGroups(Context context, List<App> apps) {
        if (apps == null) {
            return null;
        }

        Map<String, List<AppBundles>> groupMap = new HashMap<>();

        for (App app : apps) {
            if (app == null) {
                continue;
            }

            // Apps without bundles are skipped entirely: they form no group and get no download
            // state.
            if (app.bundles.isEmpty()) {
                continue;
            }

            if (app instanceof NativeApp) {
                for (AppBundles bundle : app.bundles) {
                    // This check runs once per bundle, and markDownloaded rescans the whole folder
                    // each time.
                    File filePath = new File(AppStorageConfig.getInstance().getAppDownloadPath(LoginUserInfo.getInstance().getLoginUserUserName(context)));
                    if (filePath.exists()) {
                        String[] fileNames = filePath.list();
                        markDownloaded(context, fileNames, bundle);
                    }
                    // This runs after markDownloaded, so a bundle that is both present on disk and
                    // enabled ends as STATUS_INSTALLED.
                    if(AppHelper.isFeatureEnabled(context, bundle.androidPackage)) {
                        NativeAppDownloadManager.DownloadAppInfo downloadAppInfo = NativeAppDownloadManager.getInstance().downloadInfoMap.get(bundle.id);
                        if(downloadAppInfo != null) {
                            downloadAppInfo.status = NativeAppDownloadManager.DownLoadStatus.STATUS_INSTALLED;
                        } else {
                            //设定APP下载本地索引
                            downloadAppInfo = new NativeAppDownloadManager.DownloadAppInfo(context, bundle);
                            downloadAppInfo.status = NativeAppDownloadManager.DownLoadStatus.STATUS_INSTALLED;

                            NativeAppDownloadManager.getInstance().downloadInfoMap.put(bundle.id, downloadAppInfo);
                        }
                    }
                }
            }

            // Apps with the same group name merge their visible bundles into one list, in the
            // order the apps arrive; null and hidden bundles are dropped.
            String group = app.getGroupName(context);
            if (groupMap.containsKey(group)) {
                for (AppBundles appBundle : app.bundles) {

                    if (appBundle == null) {
                        continue;
                    }

                    if (!appBundle.hidden) {
                        List<AppBundles> groupBundles = groupMap.get(group);
                        if (groupBundles != null) {
                            groupBundles.add(appBundle);
                        }
                    }
                }
                continue;
            }

            // The first app seen for a group creates its list, which stays empty if every bundle
            // is hidden.
            List<AppBundles> appBundles = new ArrayList<>();

            for (AppBundles appBundle : app.bundles) {

                if (appBundle == null) {
                    continue;
                }

                if (!appBundle.hidden) {
                    appBundles.add(appBundle);
                }
            }
            groupMap.put(group, appBundles);
        }

        //bundle组名分组
        ArrayList<AppItem> appItems = new ArrayList<>();

        // Each non-empty group adds two items: a header (type 0), then the content item (type 1)
        // holding its bundles. HashMap iteration order is arbitrary; the sort below sets the final
        // order.
        for (String group : groupMap.keySet()) {
            AppItem appItem = new AppItem(group, groupMap.get(group), 1);

            // Groups whose bundles were all hidden are dropped here and get no header.
            if (ListUtils.isEmpty(groupMap.get(group))) {
                continue;
            }

            List<AppBundles> groupBundles = groupMap.get(group);
            int groupOrder = 0;

            if (!ListUtils.isEmpty(groupBundles)) {
                // The group's order comes from the cached app of its first bundle, looked up in
                // AppManager rather than in the list passed in; if that app is not cached, the
                // order is 0.
                App app = AppManager.getInstance().getCachedApp(groupBundles.get(0).appId);

                if (app != null) {
                    groupOrder = app.sortOrder;
                }
            }

            appItem.order = groupOrder;

            // header
            AppItem headerAppItem = new AppItem(group, 0);
            headerAppItem.order = groupOrder;

            appItems.add(headerAppItem);
            appItems.add(appItem);
        }

        //组名排序
        Collections.sort(appItems, (lhs, rhs) -> {
            int nameOrderDiff = lhs.order - rhs.order;
            if (0 == nameOrderDiff) {
                return PinyinUtils.toPinyin(lhs.title).compareTo(PinyinUtils.toPinyin(rhs.title));
            }

            return nameOrderDiff;
        });

        // prepare is called only after sorting, once on every header and content item.
        for (AppItem appItem : appItems) {
            appItem.prepare();
        }

        return appItems;
    }
}
