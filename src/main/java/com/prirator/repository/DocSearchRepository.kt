/*
 * Searches documents by keyword, first in the local DocDao and then remotely, and publishes one
 * combined outcome to docs. The remote records fully replace the local matches when parsing
 * succeeds. On a DocError the local matches are published instead. Either way, setResultValue runs
 * once per search on the main thread.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocsResult
import com.prirator.dao.DocDao
import com.prirator.remote.DocHttpClient
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocSearchRepository : BaseRepository() {

    val docs = MediatorLiveData<List<Doc>>()

    suspend fun searchDocs(request: DocRequest, keyword: String, isGlobalSearch: Boolean) = search(request, keyword, isGlobalSearch)

    suspend fun search(request: DocRequest, keyword: String, isGlobalSearch: Boolean) {
        withContext(Dispatchers.IO) {
            // 先用本地结果，接口成功后替换
            val docDao = DocDao()
            val resultList = ArrayList<Doc>()
            // The local query runs before the network call, so it forms the fallback result if the
            // remote search fails.
            val localDocs = docDao.searchDocs(request,keyword)
            resultList.addAll(localDocs)
            val httpResult =
                DocHttpClient.getInstance().searchDocs(request, keyword, isGlobalSearch)
            try {
                parseHttpResult(httpResult, DocsResult::class.java)
                val realResultList = (httpResult.response as DocsResult).result.records
                // Clearing makes remote results replace the local ones rather than append. An
                // empty remote list therefore publishes an empty result, even when local matches
                // existed.
                resultList.clear()
                resultList.addAll(realResultList)
            } catch (e: DocError) {
            }
            // Reached after both the success and the DocError path, so every search that gets this
            // far posts exactly one value.
            setResultValue(resultList)
        }
    }

    /**
     * The value setter of LiveData requires the main thread, so the list is assigned inside a
     * main-dispatcher block.
     */
    private suspend fun setResultValue(resultList: ArrayList<Doc>) {
        withContext(Dispatchers.Main) {
            docs.value = resultList
        }
    }
}
