/*
 * Runs each FavoriteApi request on the AppExecutors executor through an AsyncTask and reports back
 * through listeners built on ApiCallback. The read calls parse the response's result field in
 * doInBackground, map FavoriteResponseModel entries to Favorite objects, and hand the outcome to
 * the listener in onPostExecute. Request failures in these read tasks reach onError from the
 * background thread. The write calls (adding ids, updating tags) return the raw HttpResult and do
 * all listener work in onPostExecute. Listeners may be null, and results are then dropped.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteListResult;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteResponseModel;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.BaseApiController;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.ChatSettingsStore;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.TaskRegistry;
import com.google.gson.Gson;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;

import common.thread.pool.AppExecutors;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteController extends BaseApiController {

    /**
     * Eager shared instance; no fields are declared here, so tasks launched from it share only the
     * arguments passed in.
     */
    public static final FavoriteController instance = new FavoriteController();

    public static final FavoriteController getInstance() {
        return instance;
    }

    /**
     * Fetches storage usage, caches its cost in ChatSettingsStore, then delivers it to the
     * listener.
     */
    public void getFavoriteUsage(Context context, UsageCallback listener) {
        new AsyncTask<Void, Void, FavoriteUsage>() {
            @Override
            protected FavoriteUsage doInBackground(Void... voids) {
                HttpResult res = FavoriteApi.getInstance().getFavoriteUsage(context);
                // A null response ends the task without calling either onError or onUsageLoaded.
                if (res == null) {
                    return null;
                }
                // This onError call runs on the executor thread, not the main thread.
                if (isFailed(res)) {
                    if (listener != null) {
                        listener.onError(res.status, res.error);
                    }
                    return null;
                }
                // Only the result field of the response body is parsed; a null parse is reported
                // through onParseError.
                FavoriteUsage favoriteUsage = new Gson().fromJson(ResponseJsonFields.getResult(res.result), FavoriteUsage.class);
                if (favoriteUsage == null) {
                    onParseError(listener);
                    return null;
                }
                // The cost is stored before returning, so the saved value is updated even when the
                // listener is null.
                ChatSettingsStore.getInstance().setFavoriteUsedSize(context, favoriteUsage.getCost());
                return favoriteUsage;
            }

            @Override
            protected void onPostExecute(FavoriteUsage favoriteUsage) {
                // A null value here covers a null response, a failure or a parse error, each
                // already handled or skipped in doInBackground.
                if (favoriteUsage != null && listener != null) {
                    listener.onUsageLoaded(favoriteUsage);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Success callback for getFavoriteUsage; errors arrive through the inherited onError.
     */
    public interface UsageCallback extends ApiCallback {
        void onUsageLoaded(FavoriteUsage result);
    }

    /**
     * Delivers a single Favorite from getFavorite.
     */
    public interface FavoriteCallback extends ApiCallback {
        void onFavoriteLoaded(Favorite result);
    }

    /**
     * Delivers one page of favorites from getFavorites.
     */
    public interface FavoriteListCallback extends ApiCallback {
        void onFavoritesLoaded(FavoriteListResult result);
    }

    /**
     * page, number and create are passed unchecked into the URL template.
     */
    public void getFavorites(Context context, int page, int number, long create, FavoriteListCallback listener) {
        new AsyncTask<Void, Void, FavoriteListResult>() {
            @Override
            protected FavoriteListResult doInBackground(Void... voids) {
                HttpResult res = FavoriteApi.getInstance().getFavorites(context, page, number, create);
                if (res == null) {
                    return null;
                }
                if (isFailed(res)) {
                    if (listener != null) {
                        listener.onError(res.status, res.error);
                    }
                    return null;
                }
                // The result field is parsed into FavoriteModel.FavoriteResult, whose favorites
                // list is then converted entry by entry.
                FavoriteModel.FavoriteResult list = new Gson().fromJson(ResponseJsonFields.getResult(res.result), FavoriteModel.FavoriteResult.class);
                if (list == null) {
                    onParseError(listener);
                    return null;
                }
                // Each FavoriteResponseModel becomes a Favorite through toFavorite with the same
                // context, while favoriteIds and total are copied over unchanged. A page of 20
                // entries with total 57 therefore yields 20 Favorites and total 57.
                FavoriteListResult result = new FavoriteListResult();
                for (FavoriteResponseModel ele: list.favorites) {
                    result.favorites.add(FavoriteResponseModel.toFavorite(context, ele));
                }
                result.favoriteIds = list.favoriteIds;
                result.total = list.total;
                return result;
            }

            @Override
            protected void onPostExecute(FavoriteListResult FavoriteListResult) {
                if (FavoriteListResult != null && listener != null) {
                    listener.onFavoritesLoaded(FavoriteListResult);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * The lint warning for static field leaks is suppressed for the anonymous task, which holds
     * context and listener until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void getFavorite(Context context, String key, FavoriteCallback listener) {
        // Uses TaskRegistry.TrackedTask instead of a plain AsyncTask, still run on the shared
        // executor.
        new TaskRegistry.TrackedTask<Void, Void, Favorite>() {
            @Override
            protected Favorite doInBackground(Void... voids) {
                HttpResult res = FavoriteApi.getInstance().getFavorite(context, key);
                if (isFailed(res)) {
                    if (listener != null) {
                        // Status and message are read from the JSON body when one exists; with no
                        // body the listener gets -1 and "unknown error".
                        if (res.result != null) {
                            listener.onError(ResponseJsonFields.getStatus(res.result), ResponseJsonFields.getMessage(res.result));
                        } else {
                            listener.onError(-1, "unknown error");
                        }
                    }
                    return null;
                }
                // Parses with JsonUtils rather than Gson, then converts the model to a Favorite;
                // there is no separate parse-error callback here.
                return FavoriteResponseModel.toFavorite(context, JsonUtils.fromJson(ResponseJsonFields.getResult(res.result), FavoriteResponseModel.class));
            }
            @Override
            protected void onPostExecute(Favorite FavoriteListResult) {
                if (FavoriteListResult != null && listener != null) {
                    listener.onFavoriteLoaded(FavoriteListResult);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Sends the id list and reports back in onPostExecute, so both onError and onSuccess run on
     * the main thread.
     */
    public void addFavoriteIds(Context context, List<String> intactName, ApiCallback listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return FavoriteApi.getInstance().addFavoriteIds(context, intactName);
            }
            @Override
            protected void onPostExecute(HttpResult result) {
                if (listener == null) {
                    return;
                }
                // A result that isFailed rejects goes to onError with its status and error;
                // otherwise onSuccess fires.
                if (isFailed(result)) {
                    listener.onError(result.status, result.error);
                    return;
                }
                listener.onSuccess();
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }


    /**
     * Replaces a favorite's tags, addressed by its favorite id.
     */
    public void updateFavoriteTags(Context context, Favorite favorite, ApiCallback listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {

                // The body is {"tags":[...]} built from favorite.getTags(); if put throws, the
                // trace is printed and an object without tags is sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tags", new JSONArray(favorite.getTags()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return FavoriteApi.getInstance().updateFavoriteTags(context, favorite.getFavoriteId(), jsonObject.toString());
            }
            @Override
            protected void onPostExecute(HttpResult result) {
                if (favorite == null) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                // Same failure check and callbacks as addFavoriteIds, delivered on the main
                // thread.
                if (isFailed(result)) {
                    listener.onError(result.status, result.error);
                    return;
                }
                listener.onSuccess();
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }



}
