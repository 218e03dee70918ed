/*
 * Tracks the uploads still in progress and drives each one through UploadFileTask on the media
 * center upload executor. Each task records on the DocTransfer the upload id from the server, the
 * uploaded size and a numeric state, and saves the transfer through the DAO. When the server's
 * digest asks for more data, onPostExecute advances uploadedSize by one chunk and starts a fresh
 * task, so a large file is sent as a chain of tasks. Changes to the in-memory list go through
 * listSource, and a transfer that reaches state 0 is handed to the repository registered as
 * DoneTransferRepositoryTag. The cancelRequested flag, shared by all tasks, stops the failure
 * toast after a user stops an upload.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.google.gson.Gson
import com.prirator.DocExecutors
import com.prirator.DocResult2
import com.prirator.R
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.docops.showUploadFailToast
import com.prirator.model.DocTransfer
import com.prirator.remote.VolumeApi
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UploadingTransferRepository(
    private val executor: DocExecutors,
    private val dao: DaoManager
) : DocTransferListRepository(
    1
) {

    /**
     * Set when the user stops an active upload. The next failure handled on the main executor
     * clears it instead of showing a toast. It is one flag for all tasks and does not record which
     * id was stopped.
     */
    private var cancelRequested = false

    override val transferLiveData: MediatorLiveData<DocResult2<ArrayList<DocTransfer>>>
        get() = listSource.liveData

    /**
     * Forwards a task's progress to each registered UploadTask whose uploadId matches. A progress
     * of 0.0 is dropped.
     */
    private fun dispatchProgressToListeners(
        id: String,
        progress: Double
    ) {
        if (progress != 0.0) {
            // Loops over a copy of the shared listener list, so callbacks that add or remove
            // listeners cannot disturb the loop.
            val uploadTasks = ArrayList<MediaCenterNetManager.UploadTask>()
            uploadTasks.addAll(MediaCenterNetManager.sMediaUploadListenerList)
            for (task in uploadTasks) {
                if (task.uploadId == id) {
                    task.onProgress(progress)
                }
            }
            uploadTasks.clear()
        }
    }

    /**
     * Starts a new UploadFileTask on the shared upload executor. It returns early only when
     * filePath and mediaId are both empty and activity is null. For example, an empty path with
     * mediaId "m1" and no activity still starts a task, which then completes from the known media
     * id.
     */
    private fun resumeUploadFile(activity: Activity?, transfer: DocTransfer) {
        if (StringUtils.isEmpty(transfer.filePath) && TextUtils.isEmpty(
                transfer.mediaId
            ) && activity == null
        ) {
            return
        }
        val task = UploadFileTask(transfer, activity)
        task.executeOnExecutor(
            MediaCenterNetManager.UPLOAD_EXECUTOR
        )
    }

    /**
     * Adds the transfer if it is absent and republishes the list. The list is read with !!, so
     * listSource must already hold a result with a non-null list. A transfer in state 0 is taken
     * out again and passed to the done repository.
     */
    private fun refreshTransferList(transfer: DocTransfer) {
        if (hasNoError()) return
        val result = listSource.liveData.value!!
        val transferList = result.value!!
        if (!transferList.contains(transfer)) {
            transferList.add(transfer)
        }
        // Finished transfers move over to the done repository
        if (transfer.state == 0) {
            transferList.remove(transfer)
            val repository =
                RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")
            if (repository != null) {
                (repository as DocTransferRepository).addTransfer(transfer)
            }
        }
        listSource.updateResult(DocResult2.SuccessResult(transferList))
    }

    /**
     * Deletes the row on the background executor but drops the entry from the in-memory list at
     * once, without waiting for the database. An unknown id leaves the list unchanged, but the
     * list is still republished.
     */
    fun deleteTransfer(id: String) {
        executor.backgroundExecutor?.execute {
            dao.docTransferDao.deleteById(id)
        }
        if (hasNoError()) return
        val result = listSource.liveData.value!!
        val transferList = result.value!!
        val transfer = transferList.find { it.id == id }
        transfer?.let { transferList.remove(it) }
        listSource.updateResult(DocResult2.SuccessResult(transferList))
    }

    /**
     * Switches one transfer between uploading and stopped. State 1 becomes 2 and the running HTTP
     * upload is cancelled; state 2 or 3 becomes 1 and a new task resumes from uploadedSize. State
     * 0 and unknown ids are left alone, but the list is republished either way.
     */
    fun toggleUploadState(activity: Activity?, id: String) {
        if (hasNoError()) return
        val result = listSource.liveData.value!!
        val transferList = result.value!!
        val transfer = transferList.find { it.id == id }
        if (transfer != null) {
            when (transfer.state) {
                1 -> {
                    transfer.state = 2
                    // Marks the failure that this cancel will cause, so no failure toast appears
                    // for it.
                    cancelRequested = true
                    MediaCenterHttpURLConnectionUtil.getInstance().cancelUpload(id)
                }
                2, 3 -> {
                    transfer.state = 1
                    resumeUploadFile(activity, transfer)
                }
            }
        }
        listSource.updateResult(DocResult2.SuccessResult(transferList))
    }

    /**
     * Asks the server for a digest, sending the file's name and size. On success the JSON body is
     * parsed into a MediaDigest and attached through result(). doInBackground casts parsed only
     * after isRequestSuccess returns true.
     */
    fun requestUploadDigest(activity: Activity?, docTransfer: DocTransfer): HttpResult {
        val url =
            VolumeApi.getInstance().getDownloadUrlByDigest(activity, docTransfer)
        val params = HashMap<String, String>()
        params["file_name"] = docTransfer.fileName
        params["file_size"] = docTransfer.fileSize.toString()
        val httpResult =
            HttpClient2.getInstance().request(url, params)
        if (httpResult.isRequestSuccess()) {
            val mediaDigest =
                Gson().fromJson(httpResult.resultText, MediaDigest::class.java)
            httpResult.result(mediaDigest)
        }
        return httpResult
    }

    /**
     * Shows the transfer dot, broadcasts ACTION_REFRESH_TRANSFER_DOT, queues every transfer and
     * shows the start tip. context is dereferenced with !!, so a null context throws before any
     * upload is queued.
     */
    fun startUploadBatch(context: Activity?, transferList: List<DocTransfer>) {
        PersonalShareInfo.getInstance().setTransferDotVisible(context, true)
        LocalBroadcastManager.getInstance(context!!)
            .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
        transferList.forEach {
            resumeUploadFile(context, it)
        }
        val tip = context.getString(R.string.doc_start_upload_tip)
        showToast(tip)
    }

    /**
     * One task per upload round: doInBackground sends one request, and onPostExecute decides
     * whether to chain another round, finish or fail.
     */
    inner class UploadFileTask(
        private val transfer: DocTransfer,
        private val activity: Activity?
    ) : AsyncTask<String, Double, HttpResult>() {

        /**
         * Takes one of three paths. A known mediaId needs no network. An empty uploadId first
         * requests a digest. Otherwise the upload resumes from uploadedSize with the stored
         * uploadId.
         */
        override fun doInBackground(vararg params: String): HttpResult {
            // A known media id means the file is already on the server
            if (!TextUtils.isEmpty(transfer.mediaId)) {
                // Builds a completed digest by hand, so onPostExecute takes its normal success
                // path with this media id.
                val digest = MediaDigest()
                val sliceInfo =
                    MediaDigest.DigestInfo()
                sliceInfo.start = 0
                sliceInfo.completed = true
                sliceInfo.fileSize = transfer.fileSize
                sliceInfo.mId = transfer.mediaId
                digest.mMediaDigestResult = sliceInfo

                val result = HttpResult.create().markSuccess().result(digest)
                publishProgress(100.0)
                return result
            }
            if (TextUtils.isEmpty(transfer.uploadId)) {
                val httpResult = requestUploadDigest(activity!!, transfer)
                // The digest counts only when the request succeeded and errcode is 0. Otherwise
                // mediaDigest is null and the raw result goes to onPostExecute, which sets state 3
                // (or 2 for network errors).
                val mediaDigest =
                    if (httpResult.isRequestSuccess() && (httpResult.parsed as MediaDigest).errcode == 0) {
                        httpResult.parsed as MediaDigest
                    } else {
                        null
                    }
                if (mediaDigest != null) {
                    val sliceInfo = mediaDigest.mMediaDigestResult
                    // A server state of 0 means no bytes need sending, so the transfer is
                    // completed and saved right here.
                    if (sliceInfo.state == 0) {
                        transfer.uploadId = sliceInfo.mId
                        transfer.uploadedSize = transfer.fileSize
                        transfer.digest = sliceInfo.mDigest
                        transfer.state = 0
                        transfer.finishTime = System.currentTimeMillis()
                        dao.docTransferDao.insertOrUpdate(transfer)
                        publishProgress(100.0)
                        return httpResult
                    }
                }
                if (mediaDigest?.mMediaDigestResult == null) {
                    return httpResult
                }
                // Otherwise the server issued an upload id. The first round starts at offset 0,
                // and the transfer is saved in state 1 before sending.
                val sliceInfo = mediaDigest.mMediaDigestResult
                transfer.uploadId = sliceInfo.mId
                transfer.uploadedSize = 0L
                transfer.state = 1
                transfer.digest = sliceInfo.mDigest
                dao.docTransferDao.insertOrUpdate(transfer)
                // refreshTransferList updates LiveData, so it is posted to the main executor
                // instead of running on this background thread.
                executor.mainExecutor.execute {
                    refreshTransferList(
                        transfer
                    )
                }
                val url = VolumeApi.getInstance()
                    .getDownloadUrlById(activity, transfer)
                // Progress is forwarded through publishProgress, so onProgressUpdate runs on the
                // main thread.
                return MediaCenterHttpURLConnectionUtil.getInstance().uploadFile(
                    url,
                    transfer.id,
                    transfer.filePath,
                    transfer.fileSize,
                    transfer.uploadedSize,
                    object : MediaCenterHttpURLConnectionUtil.ProgressListener {
                        override fun onProgress(
                            completedPercent: Double,
                            speed: Double
                        ) {
                            publishProgress(completedPercent, speed)
                        }
                    }
                )
            }
            // Resumed round: uploadId is already set, so uploadFile continues from uploadedSize,
            // which the previous round advanced by one chunk.
            val url  =
                VolumeApi.getInstance()
                    .getDownloadUrlById(activity, transfer)
            return MediaCenterHttpURLConnectionUtil.getInstance().uploadFile(
                url,
                transfer.id,
                transfer.filePath,
                transfer.fileSize,
                transfer.uploadedSize,
                object : MediaCenterHttpURLConnectionUtil.ProgressListener {
                    override fun onProgress(completedPercent: Double, speed: Double) {
                        publishProgress(completedPercent, speed)
                    }
                }
            )
        }

        /**
         * A success with errcode 0 and a slice state of 1 chains the next round. Any other slice
         * completes the transfer. A success without a usable digest or media id sets state 3. A
         * failed request sets state 2 for network errors or timeouts and 3 otherwise.
         */
        override fun onPostExecute(result: HttpResult?) {
            val uploadTasks = Vector<MediaCenterNetManager.UploadTask>()
            uploadTasks.addAll(MediaCenterNetManager.sMediaUploadListenerList)
            // result is dereferenced with !!, so a null result throws.
            if (result!!.isRequestSuccess()) {
                val digest = result.parsed as MediaDigest?
                var mediaId = ""
                if (digest != null && digest.errcode == 0 && digest.mMediaDigestResult != null) {
                    val sliceInfo = digest.mMediaDigestResult
                    // The server expects more data: continue with the next chunk
                    if (sliceInfo.state == 1) {
                        refreshTransferList(transfer)
                        executor.backgroundExecutor?.execute {
                            dao.docTransferDao.insertOrUpdate(transfer)
                        }
                        // The row is saved first, then the offset grows by CHUNK_SIZE and the next
                        // task starts there. For example, an uploadedSize of 2 × CHUNK_SIZE
                        // becomes 3 × CHUNK_SIZE, and the transfer stays in state 1.
                        transfer.uploadedSize =
                            transfer.uploadedSize + MediaCenterHttpURLConnectionUtil.CHUNK_SIZE
                        resumeUploadFile(activity, transfer)
                        return
                    }
                    // State 0 makes refreshTransferList hand the transfer to the done repository.
                    transfer.finishTime = System.currentTimeMillis()
                    transfer.uploadedSize = transfer.fileSize
                    transfer.state = 0
                    refreshTransferList(transfer)
                    executor.backgroundExecutor?.execute {
                        dao.docTransferDao.insertOrUpdate(transfer)
                    }
                    PersonalShareInfo.getInstance().setTransferDotVisible(activity, true)
                    LocalBroadcastManager.getInstance(activity!!)
                        .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                    // Looks up the repository by the transfer's own tag; only a DocListRepository
                    // gets a follow-up.
                    val repository =
                        RepositoryManager.getInstance().getRepository(transfer.repositoryTag)

                    if (repository is DocListRepository) {
                        // The extension value picks the follow-up: UploadDoc calls newFile, and
                        // ResetDoc calls resetFromTransfer with the new media id. Any other value
                        // does nothing. Both calls run on the IO dispatcher, off the main thread.
                        val isResetDoc =
                            transfer.extensions["EXTEND_KEY_IS_RESET_DOC"]
                        if ("UploadDoc" == isResetDoc) {
                            GlobalScope.launch(Dispatchers.IO) {
                                repository.newFile(activity, transfer, false)
                            }
                        }
                        if ("ResetDoc" == isResetDoc) {
                            GlobalScope.launch(Dispatchers.IO) {
                                repository.resetFromTransfer(
                                    activity,
                                    transfer,
                                    false,
                                    digest.mMediaDigestResult.mId)
                            }
                        }
                    }
                    // mediaId stays empty unless this completion path ran, and that choice decides
                    // the branch below.
                    mediaId = sliceInfo.mId
                }

                if (digest != null && !StringUtils.isEmpty(mediaId)
                ) {
                    // FileDownloadManager is told about the local path only after a completed
                    // upload with a media id.
                    FileDownloadManager.getInstance().onFileUploaded(transfer.filePath)
                } else {
                    // A success status without a usable digest or media id is treated as a failure
                    // with state 3.
                    transfer.state = 3
                    refreshTransferList(transfer)
                    executor.backgroundExecutor?.execute {
                        dao.docTransferDao.insertOrUpdate(transfer)
                    }
                    // A pending cancel consumes this failure silently; otherwise a toast shows the
                    // HTTP status.
                    executor.mainExecutor.execute {
                        if (cancelRequested) {
                            cancelRequested = false
                        } else showUploadFailToast(result.status)
                    }
                }
            } else {
                // Network errors and timeouts get state 2, the same state a user stop gives; other
                // failures get state 3. toggleUploadState resumes either one.
                transfer.state = if (result.isNetError() || result.isNetTimeout()) 2 else 3
                refreshTransferList(transfer)
                executor.backgroundExecutor?.execute {
                    dao.docTransferDao.insertOrUpdate(transfer)
                }
                executor.mainExecutor.execute {
                    if (cancelRequested) {
                        cancelRequested = false
                    } else showUploadFailToast(result.status)
                }
            }
            uploadTasks.clear()
        }

        /**
         * Only the first value, the percent, is forwarded; the speed passed during uploads is
         * dropped. Listeners are matched by uploadId, not by the transfer's id.
         */
        override fun onProgressUpdate(vararg values: Double?) {
            super.onProgressUpdate(*values)
            dispatchProgressToListeners(transfer.uploadId, values[0]!!)
        }
    }
}
