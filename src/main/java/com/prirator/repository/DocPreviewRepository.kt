/*
 * Fetches a document's preview on the IO dispatcher, either the current version via getDocRecent
 * or a given history entry via getDocHistory, and publishes the result's destIds list through
 * previewData. Both paths share handlePreviewResult, which parses the reply as DocPreviewResp and
 * switches to the main thread to set the LiveData value. A DocError is shown as a toast and leaves
 * previewData unchanged.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocPreviewResp
import com.prirator.exception.DocError
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocPreviewRepository : BaseRepository() {

    val previewData: MediatorLiveData<List<String>> = MediatorLiveData<List<String>>()

    internal suspend fun handlePreviewResult(httpResult: HttpResult) {
        try {
            parseHttpResult(httpResult, DocPreviewResp::class.java)
            withContext(Dispatchers.Main) {
                previewData.value = (httpResult.response as DocPreviewResp).result.destIds
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    suspend fun translateDoc(request: DocRequest) {
        withContext(Dispatchers.IO) {
            val recent = DocHttpClient.getInstance().getDocRecent(request)
            handlePreviewResult(recent)
        }
    }

    suspend fun translateDocHistory(request: DocRequest, historyId: String) {
        withContext(Dispatchers.IO) {
            val recent = DocHttpClient.getInstance().getDocHistory(request, historyId)
            handlePreviewResult(recent)
        }
    }
}
