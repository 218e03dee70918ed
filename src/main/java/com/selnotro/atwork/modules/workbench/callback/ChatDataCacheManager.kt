package com.selnotro.atwork.modules.workbench.callback

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentCallback
import common.thread.pool.AppExecutors
import java.util.concurrent.ConcurrentHashMap

/**
 * The list cards' content, fetched from each card's request URL and kept in memory by card id.
 */
class ChatDataCacheManager {

    companion object {
        private val contents = ConcurrentHashMap<Long, WorkbenchContentCallback>()

        /**
         * Content in memory goes to the callback at once and the answer is true. Else it is fetched
         * and handed to the callback on the main thread (null when it can't be had), and the
         * answer is false.
         */
        fun requestListContent(card: WorkbenchCard, callback: (Long, WorkbenchContentCallback?) -> Unit): Boolean {
            val cardId = card.id
            contents[cardId]?.let {
                callback(cardId, it)
                return true
            }
            val url = card.getRequestUrl()
            if (url.isNullOrEmpty()) {
                callback(cardId, null)
                return false
            }
            val mainHandler = Handler(Looper.getMainLooper())
            AppExecutors.getExecutor().execute {
                val httpResult = HttpClient2.getInstance().get(url)
                val content = if (httpResult.isNetSuccess) {
                    try {
                        Gson().fromJson(httpResult.result, WorkbenchContentCallback::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } else null
                content?.let { contents[cardId] = it }
                mainHandler.post { callback(cardId, content) }
            }
            return false
        }

        fun clear() {
            contents.clear()
        }
    }
}
