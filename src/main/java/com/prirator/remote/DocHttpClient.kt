/*
 * Sends the doc center's network requests. Each method asks the DocUrlBuilder singleton for a URL
 * built from a DocRequest, then calls the HttpClient2 singleton's getHttp, postHttp or deleteHttp
 * and returns its HttpResult to the caller. POST bodies are the request's params, except for
 * restore, which sends an empty string. The live* methods run their request at call time and wrap
 * the finished result in a MutableLiveData through Resource.fromResult. Nothing in this class
 * updates that LiveData afterwards, and the class keeps no state besides one shared instance.
 */
package com.prirator.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpClient2 as HttpURLConnectionComponent
import com.prirator.api.request.DocRequest
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.Resource
import java.util.ArrayList

/**
 * Doc Center Http Client
 * */
class DocHttpClient {
    companion object {
        /**
         * The single instance, created when the companion is first used; both accessors below
         * return it.
         */
        private val shared = DocHttpClient()
        fun getInstance() = shared

        /**
         * Same shared instance as getInstance(); Java callers see its getter as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance get() = shared
    }

    /**
     * Every GET method here follows the same two steps: build the URL from the request, then GET
     * it with no body, so the URL builder alone decides which request fields reach the server.
     */
    fun getFileInfo(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getFileInfoUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocDetail(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocDetailUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocVersion(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocVersionUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocShare(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocShareUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocFolder(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocFolderUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun postDocUpload(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocUploadUrl(request)
        // Upload is a POST to a URL derived from the request; the builder gets the whole request,
        // while the body gets only its params.
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun postDocCopy(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocCopyUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * historyId only shapes the URL, because a GET carries no body.
     */
    fun getDocHistory(request: DocRequest, historyId: String): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocHistoryUrl(request, historyId)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun postDocMove(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocMoveUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun postDocRename(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocRenameUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun postDocRestore(request: DocRequest): HttpResult {
        // Uses the same operation URL as deleteDoc; only the HTTP verb tells a restore from a
        // delete.
        val url = DocUrlBuilder.getInstance().getDocOperationUrl(request)
        // posted with an empty body
        return HttpURLConnectionComponent.getInstance().postHttp(url, "")
    }

    /**
     * keyword and bySearch are passed only to the URL builder; how bySearch changes the URL is up
     * to getSearchUrl.
     */
    fun searchDocs(request: DocRequest, keyword: String, bySearch: Boolean): HttpResult {
        val url = DocUrlBuilder.getInstance().getSearchUrl(request, keyword, bySearch)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun postDocFavorite(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocFavoriteUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun checkDocRole(request: DocRequest, checkRoleType: String): HttpResult {
        // The match is exact and case-sensitive: "CheckDocRole" selects getCheckDocRoleUrl, while
        // any other value, e.g. "checkDocRole" or "", falls to getCheckRoleUrl. Both branches POST
        // the same params.
        val url = if (checkRoleType == "CheckDocRole") {
            DocUrlBuilder.getInstance().getCheckDocRoleUrl(request)
        } else {
            DocUrlBuilder.getInstance().getCheckRoleUrl(request)
        }
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun postDocPermission(request: DocRequest): HttpResult {
        // Builds the same URL as getDocFolder, but POSTs params to it instead of reading it.
        val url = DocUrlBuilder.getInstance().getDocFolderUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * DELETE on the operation URL, with no body; postDocRestore POSTs to this same URL.
     */
    fun deleteDoc(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocOperationUrl(request)
        return HttpURLConnectionComponent.getInstance().deleteHttp(url)
    }

    fun postDocStar(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocStarUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * The only method taking a nullable request. The builder receives it as is, and a null request
     * makes the body null through request?.params.
     */
    fun postDocTag(request: DocRequest?): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocItemsUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request?.params)
    }

    fun postDocRecycle(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocRecycleUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun postDocLock(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocLockUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun getDocSync(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocSyncUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocTrash(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocTrashUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocList(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocListUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocRecent(request: DocRequest): HttpResult {
        // Reads from the same items URL that postDocTag POSTs to.
        val url = DocUrlBuilder.getInstance().getDocItemsUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocTags(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocTagsUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocsRequest(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocsRequestUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun liveDocs(request: DocRequest): LiveData<Resource<ArrayList<Doc>>> {
        // getDocsRequest runs here on the caller's thread, before the LiveData exists. For
        // example, a failed HttpResult becomes the LiveData's only value through
        // Resource.fromResult.
        return MutableLiveData<Resource<ArrayList<Doc>>>(Resource.fromResult(getDocsRequest(request)))
    }

    fun getDocStatus(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocStatusUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocFavorites(request: DocRequest): HttpResult {
        // getDocFavoritesUrl is a separate builder method from the getDocFavoriteUrl that
        // postDocFavorite posts to.
        val url = DocUrlBuilder.getInstance().getDocFavoritesUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun liveDocCollections(request: DocRequest): LiveData<Resource<ArrayList<DocCollection>>> {
        // Uses getCollectionsUrl, a different builder method from the getDocCollectionsUrl behind
        // getDocCollections, so the two may reach different endpoints.
        val url = DocUrlBuilder.getInstance().getCollectionsUrl(request)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        return MutableLiveData<Resource<ArrayList<DocCollection>>>(Resource.fromResult(httpResult))
    }

    fun getDocCollections(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocCollectionsUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocByVolume(request: DocRequest, volumeId: Long): HttpResult {
        // volumeId goes only into the URL; liveDocsByVolume reuses this method.
        val url = DocUrlBuilder.getInstance().getDocByVolumeUrl(request, volumeId)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun liveDocsByVolume(request: DocRequest, volumeId: Long): LiveData<Resource<ArrayList<Doc>>> {
        // Same single-shot pattern as liveDocs, built on getDocByVolume.
        return MutableLiveData<Resource<ArrayList<Doc>>>(Resource.fromResult(getDocByVolume(request, volumeId)))
    }

    fun liveRecentCollections(request: DocRequest): LiveData<Resource<ArrayList<DocCollection>>> {
        // Fetches the recent-collections URL once and wraps the result the same way as
        // liveDocCollections.
        val url = DocUrlBuilder.getInstance().getRecentCollectionsUrl(request)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        return MutableLiveData<Resource<ArrayList<DocCollection>>>(Resource.fromResult(httpResult))
    }

    /**
     * Shares getCollectionsRawUrl with liveDocCollectionsRaw; this one hands back the HttpResult
     * itself, the other the Resource built from it.
     */
    fun getDocCollectionsRaw(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getCollectionsRawUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun liveDocCollectionsRaw(request: DocRequest): LiveData<Resource<ArrayList<DocCollection>>> {
        // Each call sends a fresh GET; nothing here caches the result or shares it with
        // getDocCollectionsRaw.
        val url = DocUrlBuilder.getInstance().getCollectionsRawUrl(request)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        return MutableLiveData<Resource<ArrayList<DocCollection>>>(Resource.fromResult(httpResult))
    }

    fun getDocLinks(request: DocRequest): HttpResult {
        // GET with no body, like the other read methods.
        val url = DocUrlBuilder.getInstance().getDocLinksUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /** Moves the docs of the request's employee (the doc migration): POSTs the request's body. */
    fun sendRequest(request: DocRequest): HttpResult {
        val url = DocUrlBuilder.getInstance().getDocMigrateUrl(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun getDocComments(request: DocRequest): HttpResult {
        // Returns the raw HttpResult for the comments URL, leaving any parsing to the caller.
        val url = DocUrlBuilder.getInstance().getDocCommentsUrl(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }
}
