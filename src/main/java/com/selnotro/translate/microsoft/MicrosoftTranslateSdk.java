/*
 * Microsoft provider: translate runs MicrosoftTranslateApi on the shared app executor. It then
 * reports the first translation of the first result on the main thread, or null.
 */
package com.selnotro.translate.microsoft;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.translate.ResultCallback;
import com.selnotro.translate.TranslateSdk;
import com.selnotro.translate.microsoft.model.MicrosoftTranslateResult;

import java.util.List;

import common.thread.pool.AppExecutors;

public class MicrosoftTranslateSdk implements TranslateSdk {

    /**
     * Nothing to set up, because the key is read from the translate config on each request.
     */
    @Override
    public void initialize(Context context, String appId) {
    }

    @Override
    public void translate(String query, @Nullable String sourceLanguage, String targetLanguage, ResultCallback callback) {
        new AsyncTask<Void, Void, List<MicrosoftTranslateResult>>() {
            @Override
            protected List<MicrosoftTranslateResult> doInBackground(Void... params) {
                // sourceLanguage is dropped, since the API call takes only the text and the
                // target.
                return MicrosoftTranslateApi.getInstance().translate(query, targetLanguage);
            }

            @Override
            protected void onPostExecute(List<MicrosoftTranslateResult> results) {
                // A null list, an empty list, or a first result with no translations all report
                // null. Example: [{"translations":[{"text":"Hallo","to":"de"}]}] reports Hallo.
                if (results != null && !ListUtils.isEmpty(results) && !ListUtils.isEmpty(results.get(0).translations)) {
                    callback.onResult(results.get(0).translations.get(0).text);
                } else {
                    callback.onResult(null);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

}
