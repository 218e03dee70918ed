/*
 * Keeps a list of document collections in step between a remote API, a local database and LiveData
 * that the UI observes. The anonymous NetworkBoundResource picks an HTTP call from the request's
 * collection type. It replaces the stored rows of that type with the parsed response and reads
 * them back. The other methods push new lists through setResult on the same resource and post on
 * Dispatchers.Main. reloadData, republishList and updateData do nothing until that resource holds
 * a non-null value.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.prirator.DocResult2
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocCollectionListResp
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocResult
import com.prirator.model.DocShower
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

abstract class DocCollectionRepository(
    private val request: DocRequest
) : BaseRepository() {

    val docCollectionList = object :
        NetworkBoundResource<ArrayList<DocCollection>, ArrayList<DocCollection>>() {

        override fun createCall(): LiveData<Resource<ArrayList<DocCollection>>> {
            // "favorite" uses liveRecentCollections, "recently_usage" uses liveDocCollectionsRaw,
            // and any other type, null included, uses liveDocCollections.
            return when (request.collectionType) {
                "favorite" -> DocHttpClient.getInstance()
                    .liveRecentCollections(request)

                "recently_usage" -> {
                    DocHttpClient.getInstance().liveDocCollectionsRaw(request)
                }

                else -> DocHttpClient.getInstance().liveDocCollections(request)
            }
        }

        // Returns true for any cached data, including null, so stored rows never skip the call.
        override fun shouldFetch(data: ArrayList<DocCollection>?): Boolean {
            return true
        }

        override suspend fun saveCallResult(httpResult: HttpResult) {
            try {
                // A DocError thrown here or by the DAO skips the remaining steps and shows the
                // common error toast instead.
                parseHttpResult(httpResult, DocCollectionListResp::class.java)

                // Deleting rows of this type first keeps entries absent from the response from
                // lingering beside the new ones.
                DaoManager.getInstance().docCollectionDao
                    .deleteByCollectionType(request)
                DaoManager.getInstance().docCollectionDao
                    .saveCollections(((httpResult.responseJSON) as DocCollectionListResp).result)
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }

        override fun loadFromDb(): LiveData<ArrayList<DocCollection>> {
            // Wraps one query result, so later database writes reach observers only through
            // setResult.
            return MutableLiveData(
                DaoManager.getInstance().docCollectionDao
                    .queryByCollectionType(request)
            )
        }
    }

    /** docCollectionList, as the trash list names it. */
    val listResource get() = docCollectionList

    val collectionLiveData: LiveData<DocResult2<ArrayList<DocCollection>>>
        get() = docCollectionList.loadingHud

    /**
     * True both before any result arrives and when the result's value is null; callers check it
     * before using !!.
     */
    fun isDataEmpty() = (collectionLiveData.value?.value == null)

    private fun buildUserJson(): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).name
        return JSONObject().apply {
            put("name", userName)
        }
    }

    /**
     * For newName "Q3" the result is {"name":"Q3","user":{"name":<login user name>}}.
     */
    fun getRenameParams(newName: String): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).name
        return JSONObject().apply {

            put("name", newName)
            put("user", buildUserJson())
        }
    }

    /**
     * 请求最新的合集数据并存入数据库, 然后刷新列表
     */

    suspend fun recallApi(request: DocRequest) {
        // Uses the parameter, not the constructor's request, and saves without deleting first.
        // reloadData then republishes only if a list already exists.
        val httpResult = DocHttpClient.getInstance().getDocCollectionsRaw(request)
        try {

            parseHttpResult(httpResult, DocCollectionListResp::class.java)
            DaoManager.getInstance().docCollectionDao
                .apply {
                    saveCollections(((httpResult.responseJSON) as DocCollectionListResp).result)
                }

            reloadData(request)

        } catch (e: DocError) {
            // 出错时不提示
        }
    }

    /**
     * Emits the current list again as a fresh SuccessResult so observers redraw it.
     */
    fun republishList() {
        if (isDataEmpty()) return

        docCollectionList.setResult(
            DocResult2.SuccessResult(collectionLiveData.value!!.value!!)
        )
    }

    suspend fun reloadData(request: DocRequest) {
        if (isDataEmpty()) return

        // Queried on the caller's context; only the publish below moves to the main thread.
        val filtedType =
            DaoManager.getInstance().docCollectionDao.queryByCollectionType(request)

        withContext(Dispatchers.Main) {

            docCollectionList.setResult(
                DocResult2.SuccessResult(filtedType)
            )
        }
    }

    suspend fun renameDoc(requestOrigin: DocRequest, request: DocRequest, item: DocShower, newName: String) =
        renameFile(requestOrigin, request, item, newName)

    /** The collection fetched again for the (next) list request. */
    suspend fun loadNextPage(request: DocRequest) = recallApi(request)

    suspend fun renameFile(
        requestOrigin: DocRequest,
        request: DocRequest,
        item: DocShower, newName: String
    ) {
        // The rename body goes on request, while the list reload below uses requestOrigin so it
        // keeps the original filter.
        request.body = getRenameParams(newName).toString()

        try {

            val httpResult = DocHttpClient.getInstance().postDocRename(request)
            parseHttpResult(httpResult, DocResult::class.java)
            val doc = (httpResult.responseJSON as DocResult).doc

            // Only DocCollection items are written back with the server's name; other DocShower
            // kinds just trigger the reload.
            if (item is DocCollection) {
                item.docName = doc.name
                DaoManager.getInstance().docCollectionDao.insert(item)
            }

            reloadData(requestOrigin)

        } catch (e: DocError) {
            e.showCommonErrorToast()
            // Returning here ensures no success toast follows a failure.
            return
        }

        try {
            withContext(Dispatchers.Main) {
                request.activity!!.getString(R.string.doc_ops_success)
                    .showToast()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    suspend fun updateData(docCollection: DocCollection) {
        withContext(Dispatchers.Main) {
            if (isDataEmpty())
                return@withContext

            // Mutates the list already held in the LiveData. A collection with a matching itemId
            // gets its name and path replaced; one with no match is appended. The same list is
            // then republished.
            val dataList = collectionLiveData.value!!.value!!
            val targetData =
                dataList.firstOrNull { it.itemId == docCollection.itemId }
            if (targetData == null) {
                dataList.add(docCollection)
            } else {
                targetData.name = docCollection.name
                targetData.path = docCollection.path
            }

            docCollectionList.setResult(
                DocResult2.SuccessResult(dataList)
            )
        }
    }
}
