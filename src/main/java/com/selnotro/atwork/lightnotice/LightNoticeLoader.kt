/*
 * Loads a light notice for a URL on a background executor and hands the result to a callback. A
 * per-key throttle ensures that only allowed keys start a load. The key is marked before the task
 * starts and released in a finally block, so it is freed even when the fetch throws. The callback
 * receives the parsed data, or null when the HTTP result is unsuccessful.
 */
package com.selnotro.atwork.lightnotice

import android.annotation.SuppressLint
import android.os.AsyncTask
import common.thread.pool.AppExecutors
import com.selnotro.atwork.api.sdk.app.model.LightNoticeData
import com.selnotro.atwork.api.sdk.lightnotice.LightNoticeApi
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.RequestThrottle
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.share.article.ArticleState
import com.selnotro.atwork.modules.share.store.ArticleStateStore

object LightNoticeLoader {

    @SuppressLint("StaticFieldLeak")
    fun loadNotice(key: String, url: String, onGetResult: (LightNoticeData?) -> Unit) {
        // A rejected key returns early, so onGetResult is never invoked for that call.
        if (RequestThrottle.checkAllowed(key)) {
            LogUtil.log("start notice loading -> ${url}")
        } else {
            LogUtil.log("is notice loading -> ${url}")
            return
        }

        RequestThrottle.markRequest(key)
        object : AsyncTask<Void, Void, LightNoticeData?>() {
            override fun doInBackground(vararg params: Void?): LightNoticeData? {
                var content: String? = null
                var result: HttpResult

                run {
                    result = try {
                        val state: ArticleState = ArticleStateStore.getState(url)
                        content = state.content
                        // The non-null assertion throws if the stored state has no content, and
                        // the finally block still releases the key.
                        LightNoticeApi.fetchLightNotice(content!!)
                    } finally {
                        // the request is finished, so the key may be loaded again
                        RequestThrottle.removeRequest(key)
                    }
                }

                if (result.isSuccess) {
                    return result.body as LightNoticeData
                }

                return null
            }

            override fun onPostExecute(data: LightNoticeData?) {
                // AsyncTask runs this on the main thread after doInBackground returns.
                onGetResult.invoke(data)
            }

        }.executeOnExecutor(AppExecutors.get())

    }

}
