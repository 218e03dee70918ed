/*
 * Keeps one folder's document list in step across the remote doc service, the local DAO tables and
 * the LiveData the screens observe. DocListSource loads the first page and caches it. Its list
 * LiveData (loadingHud) is then changed in place by load-more and create, or replaced from a DAO
 * query by recallApi and reloadData. Each file operation (create, copy, move, rename, reset) posts
 * a JSON body, parses the HttpResult, writes the returned docs to the DAO, then switches to Main
 * to update the list, toast, send refresh broadcasts or finish the calling activity. A DocError is
 * shown as a toast, except for a few error codes. The shared request's offset advances by pageSize
 * as pages arrive.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.dropbox.requestJson.CreateFileJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.google.gson.Gson
import com.prirator.DocResult2
import com.prirator.R
import com.prirator.adapter.DocListAdapter
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocResultResp
import com.prirator.api.resp.DocsResult
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.DocTransfer
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor's request supplies the folder ids, pageSize and offset used by paging and DAO
 * queries; its offset is changed in place as pages load.
 */
abstract class DocListRepository(private val request: DocRequest) : BaseRepository() {
    /**
     * Set only by observeDocList; until then the paging callbacks are skipped through the safe
     * calls.
     */
    var adapter: DocListAdapter? = null
        private set
    /**
     * Latest paging metadata and role from a first-page fetch, a load-more or recallApi; it is
     * only written on Main.
     */
    val resultLiveData = MediatorLiveData<DocsResult.Result>()
    val docListSource = DocListSource()

    /** resultLiveData, as the my-docs screen reads it. */
    val docsResultData get() = resultLiveData

    /**
     * The adapter must be passed here before saveCallResult runs, or its loadMoreEnd and
     * setEnableLoadMore calls have no target.
     */
    fun observeDocList(adapter: DocListAdapter?): LiveData<DocResult2<ArrayList<Doc>>> {
        this.adapter = adapter
        return docListSource.loadingHud
    }

    /**
     * Adds a doc to the list that is already shown, skipping a doc the list already contains by
     * equals. If no list is loaded it does nothing, so the doc appears only once the list loads
     * from the DAO. The same ArrayList is republished in a new SuccessResult so observers are
     * notified.
     */
    private fun addDocToList(doc: Doc) {
        if (isDocListEmpty()) {
            return
        }

        // Both !! are backed by the isDocListEmpty check above, which tests the same two levels.
        val list = docListSource.loadingHud.value!!.value!!
        if (!list.contains(doc)) {
            list.add(doc)
        }

        docListSource.setResult(DocResult2.SuccessResult(list))
    }

    /**
     * True when the LiveData holds no result or the result holds a null list; a loaded list with
     * no items counts as not empty.
     */
    fun isDocListEmpty(): Boolean {
        return !(docListSource.loadingHud.value != null && docListSource.loadingHud.value!!.value != null)
    }

    /**
     * Copy and move share this body. It has a one-element ids array with params.fileId and the
     * source parent_id, and target_parent_id comes from the repository's request rather than from
     * params. Copy (isMove false) also sends the target volume id and type. A move of file "a"
     * gives {"ids":["a"],"parent_id":…,"target_parent_id":…,"user":{"name":…}}.
     */
    private fun buildOpsParams(params: DocIntentParams, isMove: Boolean): JSONObject {
        val root = JSONObject()
        val idsArray = JSONArray()
        idsArray.put(params.fileId)
        root.put("ids", idsArray)
        root.put("parent_id", params.parentId)
        root.put("target_parent_id", request.targetParentId)
        if(!isMove) {
            root.put("target_volume_id", request.targetVolumeId)
            root.put("target_volume_type", request.targetVolumeType)
        }
        root.put("user", buildUserJson())
        return root
    }

    /**
     * The user object holds only the login user's name, looked up through request.activity.
     */
    private fun buildUserJson(): JSONObject {
        val name = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).name
        val userObj = JSONObject()
        userObj.put("name",name)
        return userObj
    }

    private fun buildRenameParams(newName:String): JSONObject {
        val name = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).name
        val params = JSONObject()
        params.put("name",newName)
        params.put("user", buildUserJson())
        return params
    }

    /**
     * The reset body carries the target file id and the display name, with no user object.
     */
    private fun buildResetParams(fileId:String,fileName:String):JSONObject{
        val extra = JSONObject()
        extra.put("file_id",fileId)
        extra.put("name",fileName)
        return extra
    }

    //重置
    suspend fun resetFromTransfer(activity: Activity,transOld: DocTransfer,toastOff:Boolean,toFileId:String){

        // A reset request is built only when the transfer's extras hold EXTEND_KEY_RESET_ITEM_ID.
        // It uses that item id, the transfer's volume and parent, operation "reset", and toastOff
        // passed as the showToast flag.
        var reqReset : DocRequest? = null
        val itemId = transOld.extras["EXTEND_KEY_RESET_ITEM_ID"] as String?
        if (itemId != null) {
            reqReset = DocRequest.DocRequestBuilder(activity).volumeId(transOld.volumeId)
                .itemId(itemId).volumeType(transOld.volumeType)
                .parentId(transOld.parentId).type(0)
                .operation("reset").showToast(toastOff).build()
        }
        // The transfer's own name is sent as the file name.
        resetDoc(reqReset,transOld,toFileId,transOld.name)
    }

    /**
     * Posts the reset and caches the returned doc. It then points the transfer record at that
     * doc's item id and, on Main, reloads the list from the DAO and shows the success toast.
     */
    private suspend fun resetDoc(reqReset:DocRequest?,transOld:DocTransfer,fileId:String,fileName:String){

        if (reqReset != null) {
            reqReset.body = buildResetParams(fileId, fileName).toString()
        }
        val resultReset = DocHttpClient.getInstance().postDocTag(reqReset)
        try {
            parseHttpResult(resultReset, DocResult::class.java)
            val newDoc = (resultReset.data as DocResult).doc
            DaoManager.instance.docsDao.saveDoc(newDoc)

            // Updating itemId before saving links the stored transfer to the doc the server
            // returned.
            transOld.itemId = newDoc.getItemId()
            DaoManager.instance.docTransferDao.saveTransfer(transOld)
            withContext(Dispatchers.Main){
                // reloadData queries the DAO with reqReset, so the list now includes the doc saved
                // above.
                reloadData(reqReset)
                showToast(reqReset?.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Republishes the current list unchanged, so observers redraw after Doc objects were edited in
     * place; it does nothing when no list is loaded.
     */
    fun notifyListChanged() {
        if (isDocListEmpty()) {
            return
        }

        val list = docListSource.loadingHud.value!!.value!!
        docListSource.setResult(DocResult2.SuccessResult(list))
    }

    /**
     * The request argument only supplies the activity. The copy goes to params.targetParentId on
     * params.volumeId, while the body's target_parent_id comes from the repository's request.
     */
    suspend fun copyFile(request: DocRequest, params: DocIntentParams) {
        val docRequestBuilder = DocRequest.DocRequestBuilder(request.activity)
        val req = docRequestBuilder.volumeId(params.volumeId)
            .volumeType(params.volumeType).parentId(params.targetParentId)
            .operation("copy").showToast(true).build()

        val body = buildOpsParams(params, false)
        req.body = body.toString()
        val result = DocHttpClient.getInstance().postDocRecycle(req)
        try {
            parseHttpResult(result, DocResultResp::class.java)
            val newDocs = (result.data as DocResultResp).result
            val requestBuilder = DocRequest.DocRequestBuilder(request.activity)
            requestBuilder.targetParentId(request.targetParentId).build()
            // The copies are only cached here; the shown list is not changed. The refresh
            // broadcasts and the RESULT_OK reload flag leave reloading to the receivers and the
            // caller.
            DaoManager.instance.docsDao.saveDocs(newDocs)
            withContext(Dispatchers.Main) {
                // The builder was given showToast(true), so whether the broadcasts and finish
                // happen depends on the activity being present.
                if (req.showToast && req.activity != null) {
                    showToast(req.activity!!.getString(R.string.doc_ops_success))
                    LocalBroadcastManager.getInstance(req.activity!!)
                        .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                    LocalBroadcastManager.getInstance(req.activity!!)
                        .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                    if (req.activity != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        resultIntent.putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", true)
                        // The result extras ask the caller to dismiss itself and reload local
                        // data, and this activity is finished.
                        req.activity!!.setResult(Activity.RESULT_OK, resultIntent)
                        req.activity!!.finish()
                    }

                }
            }
        } catch(e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Fills CreateFileJson from the transfer (path, mime type, name, parent path and the login
     * user's name), serialises it with Gson and sends it through newFileRemote as a "create"
     * request.
     */
    suspend fun newFile(activity:Activity,params: DocTransfer,showToast:Boolean) {
        val sourceString = CreateFileJson()
        sourceString.sourcePath = params.sourcePath
        sourceString.mimeType = params.mimeType
        // TextUtils.isEmpty covers both null and "", so either case falls back to the transfer's
        // itemId.
        sourceString.mediaId =
            if(TextUtils.isEmpty(params.mediaId)) params.itemId else params.mediaId
        sourceString.name = params.name
        sourceString.parentPath = params.dirPath
        val userName = CreateFileJson.CreateFileUser()
        userName.name = LoginUserInfo.getInstance().getLoginUserBasic(activity).name
        sourceString.user = userName

        //组装请求对象
        val requestBuilder = DocRequest.DocRequestBuilder(activity)
            .volumeId(params.volumeId).volumeType(params.volumeType)
            .parentId(params.parentId).type(0)
            .operation("create")
        val body = Gson().toJson(sourceString)
        val req = requestBuilder.body(body).showToast(showToast).build()
        //远端新建
        newFileRemote(params, req)
    }

    /**
     * Fetches the page at the request's current offset, caches it and appends it to the shown
     * list. With pageSize 20 and offset 0, a page of 20 records moves offset to 20 and keeps
     * load-more on. A page of 7 records calls loadMoreEnd(false) and leaves offset unchanged.
     */
    suspend fun loadMoreDocList(adapter: DocListAdapter?, request: DocRequest) {
        try {
            val result = DocHttpClient.getInstance()
                .getDocsRequest(request)
            parseHttpResult(result, DocsResult::class.java)
            val result2 =
                (result.data as DocsResult).result
            DaoManager.instance.docsDao.saveDocs(result2.records)
            withContext(Dispatchers.Main) {
                resultLiveData.value = result2
                // With no list loaded, list is null and a SuccessResult holding null is published,
                // so isDocListEmpty stays true.
                val list = docListSource.loadingHud.value?.value
                if (list != null) {
                    list.addAll(result2.records)
                }
                docListSource.setResult(DocResult2.SuccessResult(list))
                if (result2.records.size < request.pageSize) {
                    adapter?.loadMoreEnd(false)
                } else {
                    request.offset += request.pageSize
                    adapter?.setEnableLoadMore(true)
                }
            }
        } catch (e: Error) {
            // The adapter is told that load-more failed, on Main because it touches the UI.
            withContext(Dispatchers.Main) { adapter?.loadMoreFail() } }
    }

    /**
     * Works like copyFile, but the body has no target volume fields and the source id is removed
     * from the DAO before the returned docs are saved. That order keeps the cache from listing the
     * file in both folders.
     */
    suspend fun moveFile(request: DocRequest, params: DocIntentParams) {
        val docRequestBuilder = DocRequest.DocRequestBuilder(request.activity)
        val req = docRequestBuilder.volumeId(params.volumeId)
            .volumeType(params.volumeType).parentId(params.targetParentId)
            .operation("move").showToast(true).build()

        val body = buildOpsParams(params, true)
        req.body = body.toString()
        val result = DocHttpClient.getInstance().postDocRecycle(req)
        try {
            parseHttpResult(result, DocResultResp::class.java)
            val newDocs = (result.data as DocResultResp).result
            val requestBuilder = DocRequest.DocRequestBuilder(req.activity)
            requestBuilder.targetParentId(request.targetParentId).build()
            DaoManager.instance.docsDao.removeDoc(params.fileId)
            DaoManager.instance.docsDao.saveDocs(newDocs)
            withContext(Dispatchers.Main){
                if (req.showToast && req.activity != null) {
                    showToast(req.activity!!.getString(R.string.doc_ops_success))
                    req.activity?.let {
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                    }
                    if (req.activity != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        resultIntent.putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", true)
                        req.activity!!.setResult(Activity.RESULT_OK, resultIntent)
                        req.activity!!.finish()
                    }

                }
            }


        } catch (e: DocError) {
            // Error code 209203 gets its own cannot-move toast; every other DocError gets the
            // common toast.
            if(e.errorCode == 209203){
                withContext(Dispatchers.Main){
                    ToastUtil.showToastFormatted(R.string.can_not_move_to_current)
                }
            } else {
                e.showCommonErrorToast()
            }

        }
    }

    /**
     * Posts the create, caches the returned doc and, if a transfer is given, stores its new item
     * id. On Main it adds the doc to the shown list and always sends both refresh broadcasts. The
     * toast and finish happen only when showToast is set. request.activity must be non-null, since
     * the broadcasts dereference it before any check.
     */
    suspend fun newFileRemote(params:DocTransfer?,request:DocRequest){

        val result = DocHttpClient.getInstance().postDocCopy(request)

        try {
            parseHttpResult(result, DocResult::class.java)
            val newDoc = (result.data as DocResult).doc
            DaoManager.instance.docsDao.saveDoc(newDoc)

            //更新tansfer表
            if(params != null){
                params.itemId = newDoc.getItemId()
                DaoManager.instance.docTransferDao.saveTransfer(params)
            }

            withContext(Dispatchers.Main){
                addDocToList(newDoc)
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                if (request.showToast && request.activity != null) {
                    showToast(request.activity!!.getString(R.string.doc_ops_success))
                    if (request.activity != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        request.activity!!.setResult(Activity.RESULT_OK, resultIntent)
                        request.activity!!.finish()
                    }
                }
            }
        } catch (e: DocError){
            e.showCommonErrorToast()
        }
    }

    /**
     * Runs a full first-page reload on IO. It replaces the DAO rows for this request (clear first,
     * so stale docs go), saves the role and config, reads the list back through queryDocs and
     * publishes it on Main.
     */
    suspend fun recallApi(request: DocRequest) {
        return withContext(Dispatchers.IO) {
            try {
                val result = DocHttpClient.getInstance().getDocsRequest(request)
                parseHttpResult(result, DocsResult::class.java)
                val docResult = (result.data as DocsResult).result
                // The target parent and volume ids are stamped onto the result before it is cached
                // as config and published.
                docResult.hint = request.targetParentId
                docResult.extra = request.targetVolumeId

                //缓存parentId
                val docRole = docResult.role
                // The role is keyed by the parent id, or by the volume id at a volume root; for
                // example an empty targetParentId with targetVolumeId "v1" gives owner "v1".
                docRole.owner = if (TextUtils.isEmpty(request.targetParentId)) request.targetVolumeId else request.targetParentId

                DaoManager.instance.docsDao.clearDocs(request)
                DaoManager.instance.docRoleDao.saveRole(docRole)
                DaoManager.instance.docConfigDao.saveResultConfig(docResult)
                DaoManager.instance.docsDao.saveDocs(docResult.records)
                val filterType = DaoManager.instance.docsDao.queryDocs(request)

                withContext(Dispatchers.Main) {
                    resultLiveData.value = docResult
                    // When no list is loaded, only resultLiveData is updated.
                    if (isDocListEmpty()) {
                        return@withContext
                    }
                    docListSource.setResult(DocResult2.SuccessResult(filterType))
                }
            } catch (e: DocError) {
                withContext(Dispatchers.Main) {
                    // For 209213 the current activity finishes and DocMigrateActivity is started
                    // in this app's package, but only when the request's activity is an Activity.
                    if (e.errorCode == 209213) {
                        //跳转到文档迁移页面
                        if (request.activity is Activity) {
                            val intent = Intent()
                            request.activity!!.finish()
                            intent.component = ComponentName(
                                AppInfoUtil.getPackageName(request.activity!!),
                                "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                            )
                            request.activity!!.startActivity(intent)
                        }
                    } else {
                        e.showCommonErrorToast()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the shown list from a DAO query for the given request; it does nothing when no list
     * is loaded. resetDoc and renameFile call it while already on Main.
     */
    suspend fun reloadData(request: DocRequest?) {
        if (isDocListEmpty()) {
            return
        }
        val filterType = DaoManager.instance.docsDao.queryDocs(request)
        withContext(Dispatchers.Main) { docListSource.setResult(DocResult2.SuccessResult(filterType)) }
    }

    /**
     * The passed request must already identify the item to rename; only its body is filled here.
     * The returned doc replaces the cached one, and the list is then reloaded from the DAO.
     */
    suspend fun renameFile(request: DocRequest,newName: String) {

        val body = buildRenameParams(newName)
        request.body = body.toString()
        val resultRename = DocHttpClient.getInstance().postDocRename(request)
        try {
            parseHttpResult(resultRename, DocResult::class.java)
            //更新本地数据库
            val newDoc = (resultRename.data as DocResult).doc

            DaoManager.instance.docsDao.saveDoc(newDoc)
            withContext(Dispatchers.Main){
                reloadData(request)
                showToast(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Supplies the NetworkBoundResource hooks for this folder: always fetch, read from the DAO,
     * call the liveDocs endpoint, and cache the result in saveCallResult.
     */
    inner class DocListSource : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {

        override fun shouldFetch(data: ArrayList<Doc>?): Boolean {
            return true
        }

        /**
         * Only error code 209213 is acted on, by finishing and opening DocMigrateActivity; any
         * other code is ignored here.
         */
        override fun onFetchFailed(statusCode: Int,errorCode:Int,errorMsg:String?) {
            when(errorCode){
                209213 -> {
                    //跳转到文档迁移页面
                    if (request.activity is Activity) {
                        val intent = Intent()
                        request.activity!!.finish()
                        intent.component = ComponentName(
                            AppInfoUtil.getPackageName(request.activity!!),
                            "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                        )
                        request.activity!!.startActivity(intent)
                    }
                }
            }
        }

        /**
         * Publishes the first page's metadata and sets paging on Main, then replaces the DAO rows
         * for the request. A short page calls loadMoreEnd(true). A full page advances offset by
         * pageSize, then calls loadMoreEnd(false) and re-enables load-more. A parse failure passes
         * the result's status and error code to onFetchFailed.
         */
        override suspend fun saveCallResult(result: HttpResult) {


            try {
                parseHttpResult(result, DocsResult::class.java)
                val result2 =
                    (result.data as DocsResult).result
                result2.hint = request.targetParentId
                result2.extra = request.targetVolumeId
                //缓存parentId信息
                val docRole = result2.role
                docRole.owner = if (TextUtils.isEmpty(request.targetParentId)) request.targetVolumeId else request.targetParentId

                withContext(Dispatchers.Main){
                    this@DocListRepository.resultLiveData.value = result2
                    if (result2.records.size < request.pageSize) {
                        adapter?.loadMoreEnd(true)
                    } else {
                        request.offset += request.pageSize
                        adapter?.loadMoreEnd(false)
                        adapter?.setEnableLoadMore(true)
                    }
                }

                DaoManager.instance.docsDao.clearDocs(request)
                DaoManager.instance.docRoleDao.saveRole(docRole)
                DaoManager.instance.docConfigDao.saveResultConfig(result2)
                DaoManager.instance.docsDao.saveDocs(result2.records)
            } catch (e: DocError) {
                this@DocListSource.onFetchFailed(result.statusCode, result.errorCode, result.message)
            }

        }

        /**
         * Wraps a single DAO query in MutableLiveData, so it does not follow later DAO writes;
         * recallApi and reloadData push fresh queries instead.
         */
        override fun loadFromDb(): LiveData<ArrayList<Doc>> {
            return MutableLiveData(DaoManager.instance.docsDao.queryDocs(request))
        }

        /**
         * The network LiveData comes from DocHttpClient for the repository's request, at its
         * current offset.
         */
        override fun createCall(): LiveData<Resource<ArrayList<Doc>>> {
            return DocHttpClient.getInstance().liveDocs(request)
        }
    }
}
