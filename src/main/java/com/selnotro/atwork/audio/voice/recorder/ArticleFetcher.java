/*
 * Fetches an article by id after an 800 ms delay, retries failures and reports progress through
 * ArticleCallback. A static request id ties each scheduled task to the most recent fetchArticle
 * call. Starting a new fetch replaces the id, and every step of an older task checks it and stops
 * quietly once it no longer matches. Each task retries a failed request up to three times at once,
 * then reports failure. It tries again after two seconds for as long as it stays current.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.selnotro.atwork.api.sdk.article.ArticleApi;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil;

import java.util.UUID;

public class ArticleFetcher {

    public static String currentRequestId;


    public static void fetchArticle(Context context, String articleId, ArticleFetcher.ArticleCallback callback) {
        if (null == callback) {
            return;
        }
        // When offline, nothing happens and the callback gets no calls at all, not even onPrepare.
        if(ChatMessageSender.isOffline()){
            return;
        }
        currentRequestId = UUID.randomUUID().toString();
                callback.onPrepare();
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread. The delayed task and the later recheck
                // are posted there.
                Handler handler = new Handler();
                ArticleFetchTask task = new ArticleFetchTask(context, currentRequestId, articleId, callback);
                handler.postDelayed(task, 800);
    }


    public interface ArticleCallback {
        void onPrepare();
        void onLoading();
        void onLoaded(ArticleItem item);
        void onFailed();
    }

    private static class ArticleFetchTask implements Runnable {

        private Context context;
        private String requestId;
        private String articleId;
        private ArticleCallback callback;
        private int retryCount = 0;

        public ArticleFetchTask(final Context context, final String requestId, final String articleId, final ArticleCallback callback) {
            this.context = context;
            this.requestId = requestId;
            this.articleId = articleId;
            this.callback = callback;
            retryCount = 0;
        }

        /**
         * After the final failure, waits 2000 ms. If the request is still current, it calls
         * onPrepare, resets the retry budget and fetches again.
         */
        private void scheduleRecheck() {
            new Handler().postDelayed(() -> recheckRequest(), 2000);
        }

        /**
         * A null id, which is the state before any fetch, makes every task count as stale.
         */
        private boolean isRequestCurrent() {
            return null != currentRequestId && currentRequestId.equals(requestId);
        }

        private void recheckRequest() {
            if (isRequestCurrent()) {
                callback.onPrepare();
                retryCount = 0;
                requestArticle();
            }
        }

        private void requestArticle() {
            if (!isRequestCurrent()) {
                return;
            }
            // An invalid id ends the task after onPrepare has already been called, so onLoading
            // and the later callbacks are never sent.
            if (!MobileFormatUtil.isValid(articleId)) {
                return;
            }

            callback.onLoading();
            ArticleApi.fetchArticle(context, articleId, new ArticleApi.ArticleFetchListener() {

                @Override
                public void onSuccess(ArticleItem articleItem) {
                    if(!isRequestCurrent()) {
                        return;
                    }
                    callback.onLoaded(articleItem);
                    retryCount = 0;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if(!isRequestCurrent()) {
                        return;
                    }
                    // retryCount counts retries, so one request plus three retries gives four
                    // attempts. Failures 1 to 3 raise it from 0 to 3, and the fourth failure
                    // reaches onFailed.
                    if(retryCount < 3) {
                        retryCount++;
                        requestArticle();
                        return;
                    }
                    callback.onFailed();
                    scheduleRecheck();
                }
            });
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public void run() {
            requestArticle();
        }
    }
}
