/*
 * Loads a document's edit history over HTTP into LiveData and can promote a history entry to the
 * latest version. Each suspend function makes its request on Dispatchers.IO, checks the result
 * with parseHttpResult, then moves to Main to update LiveData or the UI. A DocError shows a common
 * error toast.
 */
package com.prirator.repository

import android.content.Intent
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocEditHistoryListResp
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.DocEditHistory
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocEditHistoryRepository(private val request: DocRequest) : BaseRepository() {

    /**
     * Set directly on Main after a successful fetch, or posted from IO after a failed one.
     */
    val historyList = MediatorLiveData<ArrayList<DocEditHistory>>()

    suspend fun fetchHistoryList() {
        withContext(Dispatchers.IO) {
            val r = DocHttpClient.instance.getDocList(request)
            val list = ArrayList<DocEditHistory>()
            try {
                parseHttpResult(r, DocEditHistoryListResp::class.java)
                withContext(Dispatchers.Main) {
                    // Records are copied into a fresh list, so each successful fetch publishes a
                    // new ArrayList instance.
                    list.addAll((r.response as DocEditHistoryListResp).result.records)
                    historyList.value = list
                }
            } catch (e: DocError) {
                // Observers still receive the empty list here instead of keeping the previous
                // value.
                e.showCommonErrorToast()
                // still on the IO dispatcher here
                historyList.postValue(list)
            }
        }
    }

    suspend fun setAsLatestVersion(historyRequest: DocRequest) {
        withContext(Dispatchers.IO) {
            val r = DocHttpClient.instance.postDocFavorite(historyRequest)
            try {
                parseHttpResult(r, DocEditHistoryResp::class.java)
                withContext(Dispatchers.Main) {
                    // This suspends until the reloaded list is published, so the broadcast and
                    // toast come after the refresh.
                    fetchHistoryList()
                    // The broadcast uses historyRequest's activity and the toast text uses the
                    // repository's request; each step is skipped when its activity is null.
                    historyRequest.getActivity()?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(
                            Intent("RECEIVER_ACTION_REFRESH")
                        )
                    }
                    request.getActivity()?.getString(R.string.doc_ops_success)?.let { showToast(it) }
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }
}
