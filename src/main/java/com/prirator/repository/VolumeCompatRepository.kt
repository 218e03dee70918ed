/*
 * Keeps an observable list of document volumes for one organization, built from the local volume
 * and discussion tables and refreshed from the server. loadLocalCompat reads the local rows,
 * arranges them by device type and by the settings held in volumeSettings, and posts the result to
 * _volumes on the main thread. With isPull it then calls callCompatApiList, which fetches
 * settings, volumes and associated volumes, rewrites the tables and reloads without pulling. The
 * other suspend methods each send one request and, on success, update the tables, the posted list
 * or the caller's views; their DocError failures are shown as toasts, while callCompatApiList
 * drops them.
 */
package com.prirator.repository

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import com.velbevan.db.service.dao.DiscussionDao2
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.auth.cipher.PasswordCipher
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.request.PermissionRequest
import com.prirator.api.resp.DocAssociateResp
import com.prirator.api.resp.VolumeListResp
import com.prirator.api.resp.VolumeResp
import com.prirator.api.resp.VolumeSettingResp
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.exception.DocError
import com.prirator.model.Volume
import com.prirator.model.VolumeSetting
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class VolumeCompatRepository(request: DocRequest) : DocListRepository(request) {
    /**
     * Holds the last list posted by loadLocalCompat; deleteVolume edits it in place and then
     * reassigns it so observers see the change.
     */
    private val _volumes = MediatorLiveData<ArrayList<Volume>>()
    fun getVolumes(): MediatorLiveData<ArrayList<Volume>> { return _volumes }
    /**
     * Empty until callCompatApiList succeeds, so before the first pull every setting reads as
     * disabled.
     */
    private var volumeSettings: ArrayList<VolumeSetting> = arrayListOf()
    /**
     * Returns true only when an entry of that type exists with enabled == true; an empty list, a
     * missing type or a false flag all give false.
     */
    private fun isSettingEnabled(type: String): Boolean {
        if (ListUtils.isEmpty(volumeSettings)) { return false }
        return volumeSettings.firstOrNull { it.type == type }?.enabled == true
    }
    
    suspend fun loadLocalCompat(request: DocRequest, isPull: Boolean) {
        val orgDiscussionResultVolumes = arrayListOf<Volume>()
        // Each discussion of the org becomes an org_discussion volume; a discussion with a null
        // orgId throws at the !! and stops the load.
        DiscussionDao2.getInstance().findByOrgId(request.orgId).forEach { discussion ->
            val volume = Volume().apply {
                id = discussion.discussionId
                type = "org_discussion"
                orgId = discussion.orgId!!
                name = discussion.name
                pinyin = discussion.titlePinyin
            }
            orgDiscussionResultVolumes.add(volume)
        }
        val resultVolumes = arrayListOf<Volume>()
        val volumes = DaoManager.getInstance().volumeDao.queryLocalByOrgId(request.orgId)
        val discussionVolumes = arrayListOf<Volume>()
        // pad and phone group the volumes differently
        if (DeviceUtil.isPad(request.activity)) {
            buildVolumeListForPad(request, volumes, resultVolumes, orgDiscussionResultVolumes)
        } else {
            // resultVolumes is passed as the phone builder's first list, so what it collects there
            // becomes the output.
            buildVolumeListForPhone(request, resultVolumes, volumes, discussionVolumes, orgDiscussionResultVolumes)
        }

        // LiveData value must be set on the main thread, hence the switch before assigning.
        withContext(Dispatchers.Main) { _volumes.value = resultVolumes }
        // Only a pull reaches the server; callCompatApiList reloads with isPull false, so the
        // chain ends after one reload.
        if (isPull) {
            callCompatApiList(request)
        }
    }

    /**
     * Appends up to four groups in order: remaining local and custom volumes, org discussions, org
     * volumes, employee volumes. A group is appended only while its setting is disabled, and each
     * ends in ascending sortWeight. Example: weights 3, 1, 2 sort to 3, 2, 1 and reverse to 1, 2,
     * 3.
     */
    private fun buildVolumeListForPad(request: DocRequest, volumeLocals: ArrayList<Volume>,
                                   resultVolumes: ArrayList<Volume>,
                                   orgDiscussionResultVolumes: ArrayList<Volume>) {
        val orgVolume = volumeLocals.firstOrNull { it.type == "org" }
        val beforeFlagDeleteVolumes = arrayListOf<Volume>()
        val orgDiscussionVolumes = arrayListOf<Volume>()
        val permissionDeleteVolumes = arrayListOf<Volume>()
        // The local org volume leads the org group, ahead of any org rows returned by
        // queryByOrgId.
        if (orgVolume != null) { permissionDeleteVolumes.add(orgVolume) }
        val employeeVolume = arrayListOf<Volume>()
        // A queried row goes into its type's bucket only while that type's setting is disabled;
        // discussion rows feed the org discussion group.
        DaoManager.getInstance().volumeDao.queryByOrgId(request.orgId).forEach {
            if (it.type == "custom" && !isSettingEnabled("custom")) { beforeFlagDeleteVolumes.add(it) }
            if (it.type == "discussion" && !isSettingEnabled("discussion")) { orgDiscussionVolumes.add(it) }
            if (it.type == "org" && !isSettingEnabled("org")) { permissionDeleteVolumes.add(it) }
            if (it.type == "employee" && !isSettingEnabled("employee")) { employeeVolume.add(it) }
        }

        // When custom is enabled, all local volumes are left out, not only the custom ones.
        if (!isSettingEnabled("custom")) {
            volumeLocals.addAll(beforeFlagDeleteVolumes)
            // Only the first org and first employee local volumes are removed, since those types
            // have their own groups.
            volumeLocals.firstOrNull { it.type == "org" }
                    ?.also { tempVolume -> volumeLocals.remove(tempVolume) }
            volumeLocals.firstOrNull { it.type == "employee" }
                    ?.also { tempVolume -> volumeLocals.remove(tempVolume) }
            if (volumeLocals.size > 1) {
                volumeLocals.sortWith { o1, o2 -> compareValues(o2.sortWeight, o1.sortWeight) }
            }
            // The descending sort is stable, so this reverse gives ascending weight, with equal
            // weights in reverse of their prior order.
            volumeLocals.reverse()
            resultVolumes.addAll(volumeLocals)
        }
        if (!isSettingEnabled("org_discussion")) {
            orgDiscussionResultVolumes.addAll(orgDiscussionVolumes)

            if (orgDiscussionResultVolumes.size > 1) {
                orgDiscussionResultVolumes.sortWith { o1, o2 -> compareValues(o2.sortWeight, o1.sortWeight) }
            }
            orgDiscussionResultVolumes.reverse()
            resultVolumes.addAll(orgDiscussionResultVolumes)
        }
        if (!isSettingEnabled("org")) {
            if (permissionDeleteVolumes.size > 1) {
                permissionDeleteVolumes.sortWith { o1, o2 -> compareValues(o2.sortWeight, o1.sortWeight) }
            }
            permissionDeleteVolumes.reverse()
            resultVolumes.addAll(permissionDeleteVolumes)
        }
        if (!isSettingEnabled("employee")) {
            if (employeeVolume.size > 1) {
                employeeVolume.sortWith { o1, o2 -> compareValues(o2.sortWeight, o1.sortWeight) }
            }
            employeeVolume.reverse()
            resultVolumes.addAll(employeeVolume)
        }
    }

    /**
     * Fills beforeFLagDeleteVolumes, which is the caller's result list: the first local org volume
     * when org is disabled, then one ascending-by-sortWeight block of the other local volumes, all
     * queried rows and the org discussions, and finally drops custom or employee volumes whose
     * setting is enabled.
     */
    private fun buildVolumeListForPhone(request: DocRequest,
                                        beforeFLagDeleteVolumes: ArrayList<Volume>,
                                        volumeLocals: ArrayList<Volume>,
                                        discussionVolumes: ArrayList<Volume>,
                                        orgDiscussionResultVolumes: ArrayList<Volume>) {
        if (!isSettingEnabled("org")) {
            val orgVolume = volumeLocals.firstOrNull { it.type == "org" }
            if (orgVolume != null) { beforeFLagDeleteVolumes.add(orgVolume) }
        }
        // Removal runs whether or not the org volume was kept above, so the local list never adds
        // it a second time.
        volumeLocals.firstOrNull { it.type == "org" }
                ?.also { tempVolume -> volumeLocals.remove(tempVolume) }
        volumeLocals.firstOrNull { it.type == "employee" }
                ?.also { tempVolume -> volumeLocals.remove(tempVolume) }
        discussionVolumes.addAll(volumeLocals)
        discussionVolumes.addAll(DaoManager.getInstance().volumeDao.queryByOrgId(request.orgId))
        // return@forEach skips to the next item; loadLocalCompat gives these the type
        // org_discussion, so this checks that one setting.
        orgDiscussionResultVolumes.forEach {
            if (isSettingEnabled(it.type)) { return@forEach }
            discussionVolumes.add(it)
        }
        if (discussionVolumes.size > 1) {
            discussionVolumes.sortWith { o1, o2 -> compareValues(o2.sortWeight, o1.sortWeight) }
        }
        discussionVolumes.reverse()
        beforeFLagDeleteVolumes.addAll(discussionVolumes)
        // Runs after merging, so queried custom rows are removed too.
        if (isSettingEnabled("custom")) {
            beforeFLagDeleteVolumes.removeAll { it.type == "custom" }
        }
        if (isSettingEnabled("employee")) {
            beforeFLagDeleteVolumes.removeAll { it.type == "employee" }
        }
    }

    /**
     * The three calls run in order; a DocError at any step skips the rest unreported and leaves
     * earlier changes, such as the new volumeSettings, in place.
     */
    suspend fun callCompatApiList(request: DocRequest) {
        try {
            var result = DocHttpClient.getInstance().getDocShare(request)
            parseHttpResult(result, VolumeSettingResp::class.java)
            val settingResp = result.data as VolumeSettingResp
            volumeSettings = settingResp.result

            result = DocHttpClient.getInstance().getDocFolder(request)
            parseHttpResult(result, VolumeListResp::class.java)
            val listResp = result.data as VolumeListResp
            // A null request.activity throws here, and the DocError catch does not handle that.
            PersonalShareInfo.getInstance().saveVolumeSettings(request.activity!!, request.orgId, listResp.result.customVolumeEnabled)
            // Org rows are deleted and then replaced by the server list, so volumes missing from
            // the response vanish locally.
            DaoManager.getInstance().volumeDao.deleteByOrgId(request.orgId)
            DaoManager.getInstance().volumeDao.insertVolumes(listResp.result.volumes)

            result = DocHttpClient.getInstance().getDocTrash(request)
            parseHttpResult(result, DocAssociateResp::class.java)
            val assoResp = result.data as DocAssociateResp
            // Records are stored with associateFlag 1 and replaced through deleteAssociatedByOrgId
            // rather than deleteByOrgId.
            for (volume in assoResp.result.records) { volume.associateFlag = 1 }
            DaoManager.getInstance().volumeDao.deleteAssociatedByOrgId(request.orgId)
            DaoManager.getInstance().volumeDao.insertVolumes(assoResp.result.records)
            // Reloads from the rewritten tables and reposts the list; false prevents another pull.
            loadLocalCompat(request, false)
        } catch (e: DocError) {

        }
    }

    /**
     * Sends the user's encrypted password with the request; only checkResult and later steps sit
     * inside the try.
     */
    suspend fun deleteVolume(request: DocRequest, userId: String, activity: Activity) {
        val body = JSONObject()
        body.put("password", PasswordCipher.encrypt(activity, null, userId))
        request.body = body.toString()
        val result = DocHttpClient.getInstance().postDocStar(request)
        try {
            checkResult(result)
            DaoManager.getInstance().volumeDao.deleteById(request.volumeId)
            // If no list was posted yet, null is simply assigned again.
            withContext(Dispatchers.Main) {
                val localVolumes = _volumes.value
                localVolumes?.firstOrNull { it.id == request.volumeId }?.let {
                    localVolumes.remove(it)
                }
                _volumes.value = localVolumes

                // The result goes to the activity argument, while the toast text is read through
                // request.activity.
                activity.setResult(Activity.RESULT_OK)
                if (request.needFinish) { activity.finish() }
                request.activity!!.getString(R.string.doc_ops_success).showToast()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Delegates to onNewShareSpace.
     */
    suspend fun newShareSpace(request: DocRequest) = onNewShareSpace(request)

    /**
     * On a DocError the toast is shown and the method returns, so the success message appears only
     * after the volume is saved and the list reloaded.
     */
    suspend fun onNewShareSpace(request: DocRequest) {
        try {
            val result = DocHttpClient.getInstance().postDocPermission(request)
            parseHttpResult(result, VolumeResp::class.java)
            val resp = result.data as VolumeResp
            DaoManager.getInstance().volumeDao.saveVolume(resp.result)
            loadLocalCompat(request, false)
        } catch (e: DocError) {
            e.showCommonErrorToast()
            return
        }
        try {
            withContext(Dispatchers.Main) {
                request.activity!!.getString(R.string.doc_new_share_space_success).showToast()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Posts the three permission flags for request.volumeId, then mirrors them into the cached
     * volume, the table and the passed volume.
     */
    suspend fun setVolumeSetting(request: DocRequest,
                                 permissionRequest: PermissionRequest,
                                 volumeSettingSwitch: WorkplusSwitchCompat,
                                 volume: Volume) {
        val body = JSONObject()
        try {
            body.put("show_watermark", permissionRequest.showWatermark)
            body.put("readonly", permissionRequest.readonly)
            body.put("shareable", permissionRequest.shareable)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request.body = body.toString()
        val result = DocHttpClient.getInstance().postDocRecycle(request)
        try {
            checkResult(result)
            // Read off the main thread; the cached entry is changed in place and _volumes is not
            // reassigned.
            val localVolumes = _volumes.value
            val localVolume = localVolumes?.firstOrNull { it.id == request.volumeId }
            if (localVolume != null) {
                // The watermark is stored as "show" or an empty string, not as a boolean.
                localVolume.watermark = if (permissionRequest.showWatermark) "show" else ""
                localVolume.readonly = permissionRequest.readonly
                localVolume.shareable = permissionRequest.shareable
                DaoManager.getInstance().volumeDao.saveVolume(localVolume)
            }

            withContext(Dispatchers.Main) {
                // The switch is toggled only after the server accepts, so it stays as it was on
                // failure.
                volumeSettingSwitch.toggle()
                volume.apply {
                    watermark = if (permissionRequest.showWatermark) "show" else ""
                    readonly = permissionRequest.readonly
                    shareable = permissionRequest.shareable
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
