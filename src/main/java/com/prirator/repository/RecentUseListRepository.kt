/*
 * Records and removes recent-use entries through DocHttpClient on top of DocCollectionRepository.
 * addRecentDoc posts the type and item id, reads the reply as DocCollectionResp, writes the result
 * to the DAO and then to updateData. deleteRecentDocPrivate posts and then reloads the data. Both
 * methods replace request.body, and a DocError shows a toast instead of being rethrown.
 */
package com.prirator.repository

import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocCollectionResp
import com.prirator.dao.DaoManager
import com.prirator.exception.DocError
import com.prirator.remote.DocHttpClient
import org.json.JSONObject
import java.util.ArrayList

class RecentUseListRepository(request: DocRequest) : DocCollectionRepository(request) {

    suspend fun addRecentDoc(request: DocRequest, type: String) {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("item_id", request.getId())
        // The caller's request object is changed here, because its body is overwritten.
        request.body = jsonObject.toString()
        val httpResult = DocHttpClient.getInstance().postDocRecycle(request)
        try {
            // If a DocError is thrown here or in the next steps, the DAO write and updateData are
            // skipped, and the toast is the only effect.
            parseHttpResult(httpResult, DocCollectionResp::class.java)
            val docCollectionResp = httpResult.responseJson as DocCollectionResp
            DaoManager.getInstance().docCollectionDao.insertOrUpdate(docCollectionResp.result)
            updateData(docCollectionResp.result)
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    suspend fun deleteRecentDocPrivate(request: DocRequest, docIds: ArrayList<String>) {
        val jsonObject = JSONObject()
        jsonObject.put("item_id", "")
        request.body = jsonObject.toString()
        try {
            parseHttpResult(DocHttpClient.getInstance().postDocRecycle(request))
            reloadData(request)
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
        // Runs after the try/catch, so docIds is emptied whether or not the request succeeded.
        docIds.clear()
    }
}
