/*
 * Keeps a per-user cache of notify flags, filled from the server's online-status query.
 * fetchNotifySettingsBatch splits the ids into requests of at most 100 each and runs them on a
 * background executor. Each successful response marks its online ids true and its offline ids
 * false in the cache. The online ids from all batches go to the callback on the main thread, and
 * isNotifyEnabled reads the cache.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.online.ApiCallbacks;
import com.selnotro.atwork.api.sdk.online.ApiManager;
import com.selnotro.atwork.api.sdk.online.request.OnlineStatusRequest;
import com.selnotro.atwork.api.sdk.users.responseJson.OnlineStatusLists;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.google.gson.Gson;
import common.thread.pool.AppExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionNotifySettingManager {

    private static SessionNotifySettingManager instance;
    private static final Object LOCK = new Object();

    /**
     * Accessed only while holding its own lock. Ids never fetched count as enabled.
     */
    private HashMap<String, Boolean> notifyCache = new HashMap<>();


    private SessionNotifySettingManager() {

    }


    /**
     * Sends the ids as userIds inside a JSON OnlineStatusRequest. The call returns the HttpResult
     * directly, so it blocks and is reached only from doInBackground.
     */
    private HttpResult requestNotifySettings(Context context, List<String> ids) {
        OnlineStatusRequest request = new OnlineStatusRequest();
        request.userIds = ids;

        String json  = new Gson().toJson(request);
        return ApiManager.getInstance().queryOnlineStatus(context, json);
    }

    /**
     * Creates the instance on the first call, checking again under LOCK so that two racing threads
     * end up with one object.
     */
    public static SessionNotifySettingManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new SessionNotifySettingManager();
                }

            }

        }

        return instance;

    }

    public void fetchNotifySettings(Context context, String id, ApiCallbacks.UserListCallback callback) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        fetchNotifySettingsBatch(context, ids, callback);
    }

    /** Fetches the user's setting again (a new friend's, say); the cache takes the answer. */
    public void refreshUserSetting(String userId, String domainId) {
        // Uses the application context, so callers need none of their own. The empty callback
        // discards the returned online list; only the cache update in fetchBatch remains.
        fetchNotifySettings(com.w6s.AppContextHolder.getContext(), userId, userIds -> {
        });
    }

    /**
     * Returns without running the callback when online status is off for the domain, or when ids
     * is null or empty.
     */
    public void fetchNotifySettingsBatch(final Context context, final List<String> ids, final ApiCallbacks.UserListCallback callback) {
        if (!DomainSettingsManager.getInstance().isOnlineStatusEnabled()) {
            return;
        }

        if (ListUtils.isEmpty(ids)) {
            return;
        }


        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                List<String> onlineStatus = new ArrayList<>();

                // 每批最多请求 100 个
                List<String> loadingBatch = new ArrayList<>();
                // Example: 250 ids produce requests of 100, 100 and 50. A batch is sent only when
                // the 101st id arrives, and the last partial batch is sent after the loop. toLoad
                // is a copy because loadingBatch is cleared right after.
                for (int i = 0; i < ids.size(); i++) {
                    if (loadingBatch.size() == 100) {
                        List<String> toLoad = new ArrayList<>();
                        toLoad.addAll(0, loadingBatch);
                        fetchBatch(context, onlineStatus, toLoad);
                        loadingBatch.clear();
                    }
                    loadingBatch.add(ids.get(i));
                }

                fetchBatch(context, onlineStatus, loadingBatch);

                return onlineStatus;
            }


            @Override
            protected void onPostExecute(List<String> userIds) {
                // Runs on the main thread with the online ids from every successful batch; failed
                // batches add nothing.
                callback.onSuccess(userIds);

            }


        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * On success, the result field is parsed as OnlineStatusLists: online ids are appended to
     * onlineStatus and cached as enabled, offline ids as disabled. On failure, the server's status
     * and message go to ErrorHandleUtil when present, and the cache stays unchanged.
     */
    public void fetchBatch(Context context, List<String> onlineStatus, List<String> loadingBatch) {
        HttpResult httpResult = requestNotifySettings(context, loadingBatch);
        if (httpResult.isSuccess()) {
            String result = ResponseJsonFields.getResult(httpResult.result);
            OnlineStatusLists onlineStatusLists = new Gson().fromJson(result, OnlineStatusLists.class);
            onlineStatus.addAll(onlineStatusLists.online);
            updateCache(onlineStatusLists.online, onlineStatusLists.offline);

        } else {
            if (null != httpResult.basicResponse) {
                ErrorHandleUtil.handleError(httpResult.basicResponse.status, httpResult.basicResponse.message);
            }
        }
    }

    /**
     * Writes made by fetchBatch on the background thread are visible here, because both sides lock
     * notifyCache.
     */
    public boolean isNotifyEnabled(String userId) {
        synchronized (notifyCache) {
            if (notifyCache.containsKey(userId)) {
                return notifyCache.get(userId);
            }
        }

        return true;

    }

    public void setNotifyEnabled(String userId, boolean enabled) {
        synchronized (notifyCache) {
            notifyCache.put(userId, enabled);
        }

    }

    /**
     * Online ids are applied first and offline ids second, so an id listed in both ends up false.
     */
    public void updateCache(List<String> online, List<String> offline) {
        for (String userId : online) {
            setNotifyEnabled(userId, true);

        }

        for (String userId : offline) {
            setNotifyEnabled(userId, false);
        }

    }


}
