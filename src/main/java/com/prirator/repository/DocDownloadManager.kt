/*
 * Tracks document downloads as a list of DocTransfer items held in listSource's live data and
 * copied to the DAO table, and runs each download as an AsyncTask on
 * MediaCenterNetManager.downloadExecutor. startTransfer and resumeTransfer launch a DownloadTask,
 * which saves the byte count and status 4 before and during the transfer, then sets status 5 on
 * failure or 0 on success in onPostExecute. Finished items leave this list and go to the
 * repository registered as "DoneTransferRepositoryTag". The cancelRequested flag links a user
 * pause to the next failure callback so that the pause does not show an error toast.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.DocExecutors
import com.prirator.DocResult2 as DocResult
import com.prirator.R
import com.prirator.dao.DaoManager
import com.prirator.docops.showDownloadFailToast
import com.prirator.docops.showNoAuthToast
import com.prirator.docops.showToast
import com.prirator.model.DocTransfer
import com.prirator.remote.VolumeApi
import java.io.File

class DocDownloadManager(
    private val executor: DocExecutors,
    private val dao: DaoManager
) : DocTransferListRepository(2) {

    /**
     * Set when a running download is paused. The next failure callback on the main executor clears
     * it and skips its toast, so one pause silences one error message.
     */
    private var cancelRequested: Boolean = false

    fun queryDownloadList() = getAllTransfers()

    fun getAllTransfers(): java.util.ArrayList<DocTransfer> {
        return dao.docTransferDao.queryAll()
    }

    override fun getTransfers(): MediatorLiveData<DocResult<ArrayList<DocTransfer>>> {
        return listSource.liveData
    }

    fun resumeTransfer(
        activity: Activity?,
        transferId: String
    ) {
        // Once hasNoError() returns false, the live data result and its list are dereferenced with
        // !!.
        if (hasNoError()) return
        val list = listSource.liveData.value!!.value!!
        val target = list.firstOrNull { it.transferId == transferId }
        target?.let {
            // status 4: downloading, 5 and 6: stopped
            when (it.status) {
                // cancelRequested is raised before the cancel so that the failure toast posted for
                // this download is skipped; the status is 5 right away, so the list shows the
                // pause at once.
                4 -> {
                    cancelRequested = true
                    it.status = 5
                    MediaCenterHttpURLConnectionUtil.getInstance().cancelDownload(transferId)
                }
                // Items with status 5 or 6 go back to 4 and restart. Items with any other status
                // stay unchanged, but the list is still republished below.
                5,
                6 -> {
                    it.status = 4
                    startDownload(activity, it)
                }
            }
        }
        listSource.update(DocResult.SuccessResult(list))
    }

    /** Pauses a running download, resumes a stopped one. */
    fun toggleTransfer(activity: Activity?, transferId: String) = resumeTransfer(activity, transferId)

    fun startTransfer(
        activity: Activity?,
        docTransfer: DocTransfer,
        showTip: Boolean
    ) {
        // With a null activity nothing starts and no tip is shown.
        activity ?: return
        startDownload(activity, docTransfer)
        if (showTip) {
            showToast(activity.getString(R.string.doc_start_download_tip))
        }
    }

    private fun startDownload(
        activity: Activity?,
        transfer: DocTransfer
    ) {
        // The key is volumeId joined with itemId. onPostExecute removes it again whatever the
        // outcome.
        MediaCenterNetManager.downloadingKeys.add(transfer.volumeId + transfer.itemId)
        DownloadTask(transfer, activity)
            .executeOnExecutor(MediaCenterNetManager.downloadExecutor)
    }

    inner class DownloadTask(
        private val transfer: DocTransfer,
        private val activity: Activity?
    ) : AsyncTask<String, Double, HttpResult>() {

        /**
         * A non-empty versionId selects the history URL for that version. The current length of
         * the local file is the resume offset: a 300-byte partial file sends 300 as the start and
         * 300 as transferredSize. Status 4 is saved before the transfer begins.
         */
        override fun doInBackground(vararg params: String): HttpResult {
            val url = if (!TextUtils.isEmpty(transfer.versionId)) {
                VolumeApi.getInstance().getHistoryDownloadUrl(activity, transfer, transfer.versionId)
            } else VolumeApi.getInstance().getDownloadUrl(activity, transfer)

            val file = File(transfer.filePath)
            val fileSize = if (file.exists()) {
                file.length()
            } else 0L

            transfer.transferredSize = fileSize
            transfer.status = 4

            dao.docTransferDao.insertOrUpdate(transfer)
            val result = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(
                transfer.transferId,
                url,
                fileSize,
                transfer.totalSize,
                transfer.filePath,
                object : MediaCenterHttpURLConnectionUtil.ProgressListener {
                    override fun onProgress(progress: Double, size: Double) {
                        publishProgress(progress, size)
                    }
                })
            return result
        }

        /**
         * values[0] is the progress and values[1] the byte count; 1048576.0 becomes
         * transferredSize 1048576. The database write runs on the background executor and the list
         * update on the main executor.
         */
        override fun onProgressUpdate(vararg values: Double?) {
            super.onProgressUpdate(*values)
            // A null byte count drops the update, so the stored size keeps its last value.
            values[1] ?: return

            transfer.transferredSize = values[1]!!.toLong()
            transfer.status = 4

            executor.backgroundExecutor?.execute {
                dao.docTransferDao.insertOrUpdate(transfer)
            }
            executor.mainExecutor.execute {
                updateTransferList(transfer)
            }
        }


        override fun onPostExecute(httpResult: HttpResult) {
            MediaCenterNetManager.downloadingKeys.remove(transfer.volumeId + transfer.itemId)
            // A network error or failure marks the item stopped (5) and saves and republishes it
            // before choosing which toast to show.
            when {
                (httpResult.isNetError() || httpResult.isNetFail()) -> {
                    /** 下载失败 和 暂停下载 **/
                    transfer.status = 5
                    executor.backgroundExecutor?.execute{
                        dao.docTransferDao.insertOrUpdate(transfer)
                    }

                    executor.mainExecutor.execute {
                        updateTransferList(transfer)
                    }
                    // Any HTTP 4xx status shows the no-permission toast; other failures show the
                    // failure toast with netStatus.
                    if (httpResult.status in 400..499) {
                        executor.mainExecutor.execute {
                            if (cancelRequested) {
                                cancelRequested = false
                                return@execute
                            }

                            showNoAuthToast()
                        }
                    } else {
                        executor.mainExecutor.execute {
                            if (cancelRequested) {
                                cancelRequested = false
                                return@execute
                            }

                            showDownloadFailToast(httpResult.netStatus)
                        }
                    }
                }
                else -> {
                    // A response that reached the server may still carry an error: a status above
                    // 0 parsed from the body counts as a server error, and 0 or below counts as
                    // success.
                    httpResult.status = ResponseJsonFields.getStatus(httpResult.result)
                    if (httpResult.status > 0) {
                        /** 服务端返回错误码 **/
                        transfer.status = 5
                        executor.backgroundExecutor?.execute {
                            dao.docTransferDao.insertOrUpdate(transfer)
                        }
                        updateTransferList(transfer)
                        executor.mainExecutor.execute {
                            if (cancelRequested) {
                                cancelRequested = false
                                return@execute
                            }
                            showDownloadFailToast(httpResult.status)
                        }
                    } else {
                        /** 服务端正常返回 **/
                        transfer.finishTime = System.currentTimeMillis()
                        // On success the size is set to totalSize, so the item reads complete
                        // whatever the last progress value was.
                        transfer.transferredSize = transfer.totalSize
                        transfer.status = 0
                        updateTransferList(transfer)
                        // The transfer dot is flagged and ACTION_REFRESH_TRANSFER_DOT is broadcast
                        // locally. Image files are also added to the gallery.
                        PersonalShareInfo.getInstance().setShowDocTransferDot(activity, true)
                        activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT")) }
                        if (activity != null && FileData.FileType.File_Image == FileData.getFileType(transfer.fileName)) {
                            insertImageToGallery(transfer.filePath, activity)
                        }
                        executor.backgroundExecutor?.execute {
                            dao.docTransferDao.insertOrUpdate(transfer)
                        }
                    }
                }
            }

        }

    }

    /**
     * Appends the transfer if list.contains does not find it. A finished item (status 0) is
     * published once inside the list, then removed and handed to the done repository, and the list
     * is published again without it.
     */
    private fun updateTransferList(transfer: DocTransfer) {
        if (hasNoError()) return

        val result = listSource.liveData.value!!
        val list = result.value!!

        if (!list.contains(transfer)) {
            list.add(transfer)
        }
        if (0 == transfer.status) {
            listSource.update(DocResult.SuccessResult(list))
            list.remove(transfer)
            val result = RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")
            result?.let { (it as DocTransferRepository).addTransfer(transfer) }
        }
        listSource.update(DocResult.SuccessResult(list))

    }

    fun removeTransfer(id: String) {
        // The database delete is queued before the hasNoError() check, so the row is removed even
        // when the in-memory list is left as it is.
        executor.backgroundExecutor?.execute {
            dao.docTransferDao.deleteById(id)
        }

        if (hasNoError()) return

        val result = listSource.liveData.value!!
        val list = result.value!!

        // Only the first item with a matching transferId is removed; an unknown id leaves the list
        // unchanged but still republishes it.
        list.firstOrNull { item ->
            item.transferId == id
        }?.let { list.remove(it) }

        listSource.update(DocResult.SuccessResult(list))
    }

    /**
     * Adds a MediaStore image row that points at filePath, with the current time as DATE_TAKEN and
     * image/jpeg as the MIME type for every image file.
     */
    fun insertImageToGallery(filePath: String?, context: Context) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATA, filePath)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
