package com.prirator.repository

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DeleteRequestJson
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.request.PermissionRequest
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.VolumeInfoResp
import com.prirator.dao.DocCollectionDao
import com.prirator.dao.DocDao
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Most methods here follow one sequence: put a JSON body on the DocRequest, show the loading
 * dialog, post through DocHttpClient, dismiss the dialog, then call parseHttpResult, which throws
 * DocError when the call fails. The catch blocks turn that error into an error toast, an empty
 * default result, or both.
 */
class CommonRepository : BaseRepository() {
    /**
     * Volume info keyed by volumeId. An entry is only returned while the matching volumeFetchTimes
     * value is less than five minutes old.
     */
    private val volumeInfoCache = HashMap<String, VolumeInfo>()
    private val volumeFetchTimes = HashMap<String, Long>()
    /**
     * Each cached id keeps its own fetch time in aclFetchTimes, so a fetch for one id does not
     * restart the freshness window of other entries in this map.
     */
    private val aclCache = HashMap<String, DocRoleResp.Result>()
    /**
     * Fetch times in epoch milliseconds, keyed by doc id. A missing time reads as 0L, so an entry
     * without one always counts as expired.
     */
    private val aclFetchTimes = HashMap<String, Long>()

    /**
     * Produces {"name": newName, "user": {"name": login user name}}, with the user object built by
     * buildUserJson.
     */
    private fun buildRenameParams(request: DocRequest, newName: String): JSONObject {
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)
        val userName = loginUserBasic.name
        return JSONObject().also {
            it.put("name", newName)
            it.put("user", buildUserJson(request))
        }
    }

    /**
     * Gson serializes this object in deleteDoc. A null deleteIds leaves ids null rather than an
     * empty array.
     */
    private  fun buildDeleteParams(request: DocRequest, deleteIds:ArrayList<String>?):DeleteRequestJson{
        return DeleteRequestJson().also { params ->
            params.parentId = request.parentId
            params.ids = deleteIds?.toTypedArray()
            params.user = DeleteRequestJson.UserJson().also { userJson ->
                val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)
                userJson.name = loginUserBasic.name
            }
        }
    }

    /**
     * The name comes from the logged-in user that LoginUserInfo resolves for request.activity.
     */
    private fun buildUserJson(request: DocRequest): JSONObject {
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)
        val userName = loginUserBasic.name
        return JSONObject().also {
            it.put("name", userName)
        }
    }

    /**
     * Returns true only when the server accepts the recycle request. On success the ids are
     * deleted from DocDao and two local broadcasts ask listeners to refresh. The list is cleared
     * on success and on failure, so callers cannot reuse deleteIds after this call.
     */
    suspend fun deleteDoc(context: Context, request: DocRequest, deleteIds:ArrayList<String>?): Boolean {
        val body = Gson().toJson( buildDeleteParams(request, deleteIds))
        request.setRequestBody(body)
        showLoadingDialog(request.activity)
        val result = DocHttpClient.getInstance().postDocRecycle(request)
        // The dialog closes before parsing, so it is dismissed whether the call succeeds or fails.
        dismissLoadingDialog()
        return try {
            parseHttpResult(result)
            // Local rows are removed only after parseHttpResult returns without throwing, so a
            // rejected request leaves local data unchanged.
            DocDao().deleteDocsByIds(deleteIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.showToast()
                deleteIds?.clear()
            }
            true
        } catch (exp: DocError) {
            deleteIds?.clear()
            exp.showCommonErrorToast()
            false
        }
    }

    /**
     * Serves the cached ACL for request.id when its fetch time is under 60000 ms old. For example,
     * a fetch at t=1000 is reused at t=50000 (49000 < 60000) but refetched at t=61000 (60000 is
     * not less than 60000). A failed fetch returns an empty DocRoleResp.Result with no toast and
     * leaves the cache untouched, so the next call tries again.
     */
    suspend fun getCurrentItemAcl(request: DocRequest): DocRoleResp.Result {
        val localAcl = aclCache[request.id]
        // cached ACL stays valid for one minute
        if(localAcl != null && System.currentTimeMillis() - (aclFetchTimes[request.id] ?: 0L) < 60000){
            return localAcl
        }
        showLoadingDialog(request.activity)
        val resp = DocHttpClient.getInstance().getDocTags(request)
        dismissLoadingDialog()
        return try {
            parseHttpResult(resp, DocRoleResp::class.java)
            // The time is stamped only after a successful parse, together with the cache entry
            // below.
            aclFetchTimes[request.id] = System.currentTimeMillis()
            (resp.response as DocRoleResp).result.also {
                aclCache[request.id] = it
            }
        } catch (err: DocError) {
            DocRoleResp.Result()
        }
    }

    /**
     * Follows the same scheme as getCurrentItemAcl, but with a 300000 ms window keyed by
     * request.volumeId.
     */
    suspend fun getCurrentVolumeInfo(request: DocRequest): VolumeInfo {
        val volumeInfo = volumeInfoCache[request.volumeId]
        // cached volume info stays valid for five minutes
        if(volumeInfo != null && System.currentTimeMillis() - (volumeFetchTimes[request.volumeId] ?: 0L) < 300000){
            return volumeInfo
        }
        showLoadingDialog(request.activity)
        val human = DocHttpClient.getInstance().getDocComments(request)
        dismissLoadingDialog()
        // The time is stamped before parsing. A failed fetch therefore still restarts the
        // five-minute window for any entry already cached under this volumeId, and later calls
        // return that older entry.
        volumeFetchTimes[request.volumeId] = System.currentTimeMillis()
        return try {
            parseHttpResult(human, VolumeInfoResp::class.java)
            (human.response as VolumeInfoResp).result.also {
                volumeInfoCache[request.volumeId] = it
            }
        } catch (err: DocError) {
            // A failure returns an empty VolumeInfo with no toast and stores nothing in the cache.
            VolumeInfo()
        }
    }

    /** getCurrentItemAcl, as the detail screen calls it. */
    suspend fun queryRole(request: DocRequest) = getCurrentItemAcl(request)

    suspend fun setHistoryAsLatest(request: DocRequest) = setDocHistoryAsLatestVersion(request)

    suspend fun queryVolumeInfo(request: DocRequest) = getCurrentVolumeInfo(request)

    suspend fun rename(request: DocRequest, newName: String, updateLocal: Boolean) = renameFile(request, newName, updateLocal)

    /** The media id a doc is forwarded with (getDocMediaId). */
    suspend fun getMediaIdForForward(request: DocRequest) = getDocMediaId(request)

    /** getCurrentVolumeInfo, as the folder screen calls it. */
    suspend fun getVolumeInfo(request: DocRequest): VolumeInfo = getCurrentVolumeInfo(request)

    /**
     * Posts {"ids":[request.id]} and returns file_id from the first object of the result array.
     * The result is "" when the request fails or the result cannot be read that way.
     */
    suspend fun getDocMediaId(request:DocRequest): String {
        showLoadingDialog(request.activity)
        val jsonObject = JSONObject().also {
            val array = JSONArray().also { arr ->
                arr.put(request.id)
            }
            it.put("ids", array)
        }
        val json = jsonObject.toString()
        request.setRequestBody(json)
        val resp = DocHttpClient.getInstance().postDocRecycle(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(resp)
            val jsonArray = ResponseJsonFields.getResult(resp.body)
            return try {
                // On an empty array optJSONObject(0) gives null. The exception that follows is
                // caught by the inner handler, which yields "".
                JSONArray(jsonArray).optJSONObject(0).optString("file_id")
            } catch (ex:Exception){ "" }
        } catch (err: DocError) {
            return ""
        }
    }

    /**
     * Posts id and parent_id and returns the parsed edit result. On DocError it returns an empty
     * DocEditResp.Result without showing a toast.
     */
    suspend fun getOnlyOfficeEditId(request: DocRequest):DocEditResp.Result{
        showLoadingDialog(request.activity)
        val jsonObject = JSONObject().also {
            it.put("id", request.id)
            it.put("parent_id", request.parentId)
        }
        val postData = jsonObject.toString()
        request.setRequestBody(postData)
        val resp = DocHttpClient.getInstance().postDocRecycle(request)
        dismissLoadingDialog()
        return try {
            parseHttpResult(resp, DocEditResp::class.java)
            (resp.response as DocEditResp).result
        } catch (err: DocError) {
            DocEditResp.Result()
        }
    }

    /**
     * Returns the renamed Doc, or null after an error toast. With updateLocal, every collection
     * entry that queryByVolume finds for the request takes the new name and is inserted again.
     * Without it, the returned doc itself is inserted through DocDao.
     */
    suspend fun renameFile(request: DocRequest, newName: String, updateLocal: Boolean): Doc? {
        val jsonObject = buildRenameParams(request, newName)
        val postData = jsonObject.toString()
        request.setRequestBody(postData)
        showLoadingDialog(request.activity)
        val resp = DocHttpClient.getInstance().postDocRename(request)
        dismissLoadingDialog()
        return try {
            parseHttpResult(resp, DocResult::class.java)
            val result = (resp.response as DocResult).doc
            if (updateLocal) {
                val collectionDao = DocCollectionDao()
                val docCollection = collectionDao.queryByVolume(request)
                docCollection.forEach {
                    it.name = result.name
                    collectionDao.insert(it)
                }
            } else {
                val dao = DocDao()
                dao.insertDoc(result)
            }
            withContext(Dispatchers.Main) {
                // Requires a non-null request.activity. The !! throws NullPointerException, which
                // the DocError handler below does not catch.
                request.activity!!.getString(R.string.doc_ops_success).showToast()
            }
            result
        } catch (exp: DocError) {
            exp.showCommonErrorToast()
            null
        }
    }

    /**
     * On success this shows a toast and reloads the history list of the repository registered as
     * HistoryVersionRepositoryTag, but only when it is a DocEditHistoryRepository. It then
     * broadcasts a refresh. A failure only shows the error toast.
     */
    suspend fun setDocHistoryAsLatestVersion(request: DocRequest) {
        // Show loading indicator
        showLoadingDialog(request.activity)

        val result = DocHttpClient.getInstance().postDocFavorite(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocEditHistoryResp::class.java)
// Switch to main thread for UI updates
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.showToast()
                (RepositoryManager.getInstance().getRepository("HistoryVersionRepositoryTag") as? DocEditHistoryRepository)?.fetchHistoryList()
                // The broadcast is skipped when there is no activity, because
                // LocalBroadcastManager needs a context.
                request.activity?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        } catch (exp: DocError) {
            exp.showCommonErrorToast()
        }
    }

    /**
     * Unlike the other calls, no loading dialog is shown here. The three flags are posted first.
     * The switch is toggled and the flags are copied onto the Volume only after the server accepts
     * them, so a failed request leaves both unchanged.
     */
    suspend fun setVolumeSetting(request: DocRequest, permission: PermissionRequest, toggle: WorkplusSwitchCompat, volume: Volume) {
        val dataObject = JSONObject()
        dataObject.put("show_watermark", permission.showWatermark)
        dataObject.put("readonly", permission.readonly)
        dataObject.put("shareable", permission.shareable)
        val newData = dataObject.toString()
        request.setRequestBody(newData)
        val resp = DocHttpClient.getInstance().postDocRecycle(request)

        try {
            parseHttpResult(resp)
// Switch to main thread for UI updates
            withContext(Dispatchers.Main) {
                toggle.toggle()
                // showWatermark true stores "show" and false stores "", so the watermark field
                // holds a string marker rather than a boolean.
                volume.watermark = if (permission.showWatermark) "show" else ""
                volume.readonly = permission.readonly
                volume.shareable = permission.shareable
            }
        } catch (exp: DocError) {
            exp.showCommonErrorToast()
        }
    }
}
