/*
 * Keeps a local store of expiring docs in step with the server and exposes them as LiveData. The
 * network-bound resource fetches on every load, calling the server with the current expireTime and
 * replacing the stored docs for the request. loadExpiringDocs must run first, since it sets the
 * expireTime that createCall reads. recallApi refetches directly and pushes the result on the main
 * thread, and renewExpireDoc uses it to refresh after a renewal.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.DocResult2
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocExpiringListResp
import com.prirator.dao.DaoManager
import com.prirator.docops.getDefaultExpireTime
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocExpiringRepository(private val request: DocRequest): BaseRepository() {

    /**
     * Stays -1 until loadExpiringDocs assigns it.
     */
    private var expireTime = -1L

    val expiringDocs = object : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {

        override fun shouldFetch(data: ArrayList<Doc>?): Boolean {
            // Always true, so cached rows are shown first but every load still goes to the
            // network.
            return true
        }

        // The query runs once per call and its result is wrapped, so later writes to the store do
        // not reach this LiveData.
        override fun loadFromDb(): LiveData<ArrayList<Doc>> = MutableLiveData(DaoManager.getInstance().docsDao.queryExpiringDocs(request))

        override fun createCall() = DocHttpClient.getInstance().liveDocsByVolume(request, expireTime)

        override suspend fun saveCallResult(response: HttpResult) {
            try {
                checkHttpResult(response, DocExpiringListResp::class.java)
                val result = (response.resultResponse as DocExpiringListResp).result
                // Deleting before inserting leaves only the latest server records for this
                // request. A failed check above skips both steps, so the old rows stay.
                DaoManager.getInstance().docsDao.deleteDocs(request)
                DaoManager.getInstance().docsDao.insertExpiringDocs(result.records)
            } catch (e: DocError) {
                onFetchFailed(response.statusCode, response.status, response.error)
            }
        }

    }

    /**
     * The field must be set before loadingHud is returned, because createCall reads it when the
     * fetch starts.
     */
    fun loadExpiringDocs(expireTime: Long): LiveData<DocResult2<ArrayList<Doc>>> {
        this.expireTime = expireTime
        return expiringDocs.loadingHud
    }

    /**
     * @param expireTime 要查询的过期时间
     */
    suspend fun recallApi(request: DocRequest, expireTime: Long) {
        try {
            val response = DocHttpClient.getInstance().getDocByVolume(this.request, expireTime)
            checkHttpResult(response, DocExpiringListResp::class.java)
            val result = (response.resultResponse as DocExpiringListResp).result
            DaoManager.getInstance().docsDao.deleteDocs(request)
            DaoManager.getInstance().docsDao.insertExpiringDocs(result.records)

            val docs = DaoManager.getInstance().docsDao.queryExpiringDocs(request)
            // LiveData values are set on the main thread.
            withContext(Dispatchers.Main) {
                expiringDocs.setResult(DocResult2.SuccessResult(docs))
            }
        } catch (e: DocError) {

        }
    }

    suspend fun renewExpireDoc(request: DocRequest) {

        try {
            val response = DocHttpClient.getInstance().postDocRecycle(request)
            checkHttpResult(response, DocResult::class.java)
            val newExpiringDoc = (response.resultResponse as DocResult).result
            // The renewed doc is stored locally before the list is refetched.
            DaoManager.getInstance().docsDao.updateDoc(newExpiringDoc)

            // 续期成功，重新把凭据请求到此凭据的已存在的周期的过期时间
            val expiringExpireTime = getDefaultExpireTime()
            // recallApi catches its own DocError, so the success toast still shows if the refresh
            // fails.
            recallApi(this.request, expiringExpireTime)

            withContext(Dispatchers.Main) {
                this@DocExpiringRepository.request.activity?.getString(R.string.doc_ops_success)?.showToast()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
