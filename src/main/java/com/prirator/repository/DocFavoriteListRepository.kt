/*
 * Sends favorite-list changes to the server through DocHttpClient and, once parseHttpResult
 * accepts the reply, mirrors them into the local docCollectionDao and shows a success toast on the
 * main thread. Removal posts the selected doc IDs as a Gson-serialized IdsRequest, deletes those
 * rows, then calls reloadData. Starring posts a JSON type/item_id body and saves the returned
 * collection with its favorite type set. Both methods overwrite request.requestBody before
 * posting, and a DocError is reported via showCommonErrorToast instead of being rethrown.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.dropbox.requestJson.IdsRequest
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocCollectionResp
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DocFavoriteListRepository(request: DocRequest) : DocCollectionRepository(request) {

    suspend fun deleteFavoriteDocCollection(repository: BaseRepository, request: DocRequest, result: ArrayList<DocCollection>) {

        // Collects the docId of each selected collection, in the same order, to form the ids array
        // of the request body.
        val list = arrayListOf<String>().apply {
            result.forEach {
                add(it.docId)
            }
        }

        val body = IdsRequest()
        body.ids = list.toTypedArray()
        val string = Gson().toJson(body)
        request.requestBody = string

        val httpResult = DocHttpClient.getInstance().postDocMove(request)
        try {
            parseHttpResult(httpResult)
            // Local rows are deleted only after the reply parses, so a DocError skips the DAO
            // delete, the reload and the toast.
            DaoManager.getInstance().docCollectionDao.deleteDocCollections(result, request.docId)
            reloadData(request)
            withContext(Dispatchers.Main) {
                showToast(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
        list.clear()
    }


    suspend fun favoriteDocOps(request: DocRequest, type: String) {
        val json = JSONObject().apply {
            put("type", type)
            put("item_id", request.itemId)
        }.toString()

        request.requestBody = json

        try {
            val httpResult = DocHttpClient.getInstance().postDocStar(request)
            parseHttpResult(httpResult, DocCollectionResp::class.java)
            val resp = httpResult.response as DocCollectionResp
            val docCollection = resp.result.apply {
                // The returned collection is tagged with the requested type before it is saved, so
                // the local copy reflects the operation just performed.
                setFavoriteType(type)
            }
            DaoManager.getInstance().docCollectionDao.updateDocCollection(docCollection)
            withContext(Dispatchers.Main) {
                showToast(request.activity!!.getString(R.string.doc_ops_success))
                // Runs on Main together with the toast, only after the DAO update has been made.
                updateData(docCollection)
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
