/*
 * Google provider: initialize stores the key in GoogleTranslateApi. translate runs the blocking
 * API call on the shared app executor and delivers the text on the main thread through
 * onPostExecute.
 */
package com.selnotro.translate.google;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.selnotro.translate.ResultCallback;
import com.selnotro.translate.TranslateSdk;
import com.selnotro.translate.google.model.GoogleTranslateResponse;

import common.thread.pool.AppExecutors;

public class GoogleTranslateSdk implements TranslateSdk {

    @Override
    public void initialize(Context context, String appId) {
        // appId is used as the API key; because the API object is a singleton, the last call sets
        // the key for every instance.
        GoogleTranslateApi.getInstance().setApiKey(appId);
    }

    @Override
    public void translate(String query, @Nullable String sourceLanguage, String targetLanguage, ResultCallback callback) {
        new AsyncTask<Void, Void, GoogleTranslateResponse>() {
            @Override
            protected GoogleTranslateResponse doInBackground(Void... params) {
                return GoogleTranslateApi.getInstance().translate(query, sourceLanguage, targetLanguage);
            }

            @Override
            protected void onPostExecute(GoogleTranslateResponse response) {
                // A null response (failed request) gives null; a response with no translations
                // gives an empty string.
                if (response != null) {
                    callback.onResult(response.getTranslatedText());
                } else {
                    callback.onResult(null);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

}
