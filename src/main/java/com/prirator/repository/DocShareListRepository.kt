/*
 * Loads the shares of a document from one of two endpoints, selected by isDocShare, and publishes
 * them to shares. The endpoint is getDocCollections when the flag is true and getDocLinks
 * otherwise. Each item's share-specific fields are copied into its generic name, itemId and type
 * fields. makeShareOverdue posts a request and, only if it parses without DocError, reloads the
 * list with the same flag. A loading dialog wraps each network call.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocShareListResp
import com.prirator.remote.DocHttpClient
import com.prirator.exception.DocError
import com.prirator.model.DocShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文档分享列表 任务仓库
 */
class DocShareListRepository(private val request: DocRequest) : BaseRepository() {

    val shares = MediatorLiveData<ArrayList<DocShare>>()

    suspend fun reloadShares(isDocShare: Boolean) = callApiShareList(isDocShare)

    suspend fun overdueShare(request: DocRequest, isDocShare: Boolean) = makeShareOverdue(request, isDocShare)

    suspend fun callApiShareList(isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            // This uses the activity of the request passed to the constructor, not a request
            // passed to makeShareOverdue.
            showLoadingDialog(request.activity)
            val httpResult =
                if (isDocShare) {
                    DocHttpClient.getInstance().getDocCollections(request)
                } else {
                    DocHttpClient.getInstance().getDocLinks(request)
                }

            // The dialog is dismissed before parsing, so it also closes when a DocError follows.
            dismissLoadingDialog()
            try {
                parseHttpResult(httpResult, DocShareListResp::class.java)
                val newShareList = ArrayList<DocShare>()
                val body = httpResult.response as DocShareListResp
                body.result.items.forEach { s ->
                    s.name = s.shareName
                    s.itemId = s.id
                    s.type = s.shareType
                    newShareList.add(s)
                }
                // The value setter of LiveData requires the main thread.
                withContext(Dispatchers.Main) {
                    shares.value = newShareList
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    /**
     * 分享过期
     */
    suspend fun makeShareOverdue(request: DocRequest, isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            // Here the dialog uses the activity of the parameter request. The reload below shows
            // its own dialog based on the constructor request.
            showLoadingDialog(request.activity)
            val httpResult =
                DocHttpClient.getInstance().postDocUpload(request)
            dismissLoadingDialog()
            try {
                // No response class is given, so only whether this raises DocError decides if the
                // reload runs.
                parseHttpResult(httpResult)
                // Passing the same isDocShare makes the reload hit the same endpoint the list came
                // from.
                callApiShareList(isDocShare)
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }
}
