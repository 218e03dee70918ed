/*
 * A singleton builds the notice URL from post id, cover media id and ticket, runs LightNoticeApi's
 * fetch on the request executor through an AsyncTask, and in onPostExecute routes the outcome to
 * the callback: the data on success, a -3 failure when the reply succeeded without notice data,
 * otherwise ResponseDispatcher.
 */
package com.selnotro.atwork.api.sdk.lightnotice;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;

import common.thread.pool.AppExecutors;

/**
 * Fetches the notice badge of a post in the background and reports it on the main thread.
 */
public class LightNoticeService {

    private static final LightNoticeService INSTANCE = new LightNoticeService();

    public static LightNoticeService getInstance() {
        return INSTANCE;
    }

    public interface LightNoticeCallback extends BaseCallback {
        void onSuccess(LightNoticeData lightNoticeData);
    }

    /** post id, cover image media id and the user's ticket fill the notice address. */
    public void fetchLightNotice(Context context, String postId, String coverImageMediaId, String ticket,
                                 LightNoticeCallback callback) {
        // The argument order must match the template's placeholders: post id, then cover image
        // media id, then ticket.
        String url = String.format(UrlConstantManager.getInstance().getLightNoticeUrl(), postId, coverImageMediaId, ticket);
        // Runs on the request pool through executeOnExecutor rather than execute, so this fetch
        // does not queue behind other AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return LightNoticeApi.INSTANCE.fetchLightNotice(url);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // The instanceof check also rejects a null response, so a successful reply with no
                // parsed notice falls through to the -3 branch.
                if (result.isSuccess() && result.resultResponse instanceof LightNoticeData) {
                    callback.onSuccess((LightNoticeData) result.resultResponse);
                } else if (result.isSuccess()) {
                    callback.networkFail(-3, "");
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }
}
