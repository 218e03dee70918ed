/*
 * Runs trash actions on a document against the server, then mirrors the outcome in local storage
 * and in the LiveData list inherited from DocCollectionRepository. Both actions end by dropping
 * the document from that list on the main thread and showing a toast from request's activity.
 * Deleting relies on a DocError being thrown to stop the sequence. Restoring reads the response's
 * status and result.ops to decide between restoring, reporting the document as no longer
 * reversible, or showing a failure toast.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.DocResult2 as DocResult
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocTrashDeleteOpsResp
import com.prirator.api.resp.DocTrashReverseOpsResp
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.DocShower
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocTrashRepository(private val request: DocRequest) : DocCollectionRepository(request) {
    /**
     * Removes the first item whose id equals itemId; with no match or no data, it republishes the
     * list unchanged and still shows the success toast.
     */
    private fun removeDocFromList(docCommonReq: DocRequest) {
        val value = listResource.liveData.value?.data
        val find = value?.find { it.id == docCommonReq.itemId }
        if (find != null) {
            value?.remove(find)
        }
        listResource.setResult(DocResult.SuccessResult(value))
        request.activity?.getString(R.string.doc_ops_success)?.let { showToast(it) }
    }

    /**
     * Runs the server call, the DAO delete and the list update in that order. A DocError from
     * either of the first two skips everything after it and shows the common error toast instead.
     */
    suspend fun deleteDoc(docCommonReq: DocRequest) {
        try {
            executeWithLoading(DocHttpClient.getInstance().deleteDoc(docCommonReq))
            DaoManager.getInstance().docCollectionDao.delete(docCommonReq)
            withContext(Dispatchers.Main) {
                removeDocFromList(docCommonReq)
            }
        } catch (doc_ex: DocError) {
            doc_ex.showCommonErrorToast()
        }
    }

    suspend fun reverseDoc(docCommonReq: DocRequest, docShower: DocShower) {
        val httpResult = DocHttpClient.getInstance().postDocRestore(docCommonReq)
        // A network error, a timeout or a nonzero status all lead to the same failure toast.
        if (!httpResult.isNetworkError() && !httpResult.isTimeout()) {
            if (ResponseJsonFields.getStatus(httpResult.body) == 0) {
                // The body is parsed first as a delete response. Only when that parse does not
                // succeed is it parsed again as a restore response.
                httpResult.setData(GsonHelper.parseBasicResponse(httpResult.body, DocTrashDeleteOpsResp::class.java))
                if (!httpResult.isSuccess()) {
                    httpResult.setData(GsonHelper.parseBasicResponse(httpResult.body, DocTrashReverseOpsResp::class.java))
                    if (httpResult.isSuccess()) {
                        val result = (httpResult.data as DocTrashReverseOpsResp).result
                        // Restored items are saved to docsDao before the list update, and only
                        // when items is non-empty. Any ops value other than restore does nothing.
                        if ("restore" == result.ops) {
                            if (!ListUtils.isEmpty(result.items)) {
                                DaoManager.getInstance().docsDao.saveAll(result.items)
                            }
                            withContext(Dispatchers.Main) {
                                removeDocFromList(docCommonReq)
                                request.activity?.getString(R.string.doc_ops_success)?.let { showToast(it) }
                            }
                        }
                    }
                } else if ("delete" == (httpResult.data as DocTrashDeleteOpsResp).result.ops) {
                    // A successful delete-type response with ops equal to delete still drops the
                    // entry from the list, but shows the cannot-reverse message.
                    withContext(Dispatchers.Main) {
                        removeDocFromList(docCommonReq)
                        request.activity?.getString(R.string.doc_cannot_reverse)?.let { showToast(it) }
                    }
                }
            } else {
                withContext(Dispatchers.Main) { request.activity?.getString(R.string.doc_ops_fail)?.let { showToast(it) } }
            }
        } else {
            withContext(Dispatchers.Main) { request.activity?.getString(R.string.doc_ops_fail)?.let { showToast(it) } }
        }
    }
}
