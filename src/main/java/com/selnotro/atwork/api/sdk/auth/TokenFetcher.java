/*
 * Runs WangTokenProvider.requestWangToken on the AppExecutors executor and passes its result to
 * the callback on the main thread; the result is an empty string when the request fails.
 */
package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;
import android.os.AsyncTask;

import common.thread.pool.AppExecutors;

public class TokenFetcher {

    public interface TokenCallback {

        void onResult(String wangToken);

    }


    /**
     * The callback is called unconditionally, so it must not be null.
     */
    public static void fetchWangToken(final Context context, final TokenCallback callback) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                return WangTokenProvider.requestWangToken(context);
            }

            @Override
            protected void onPostExecute(String wangToken) {
                callback.onResult(wangToken);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

}
