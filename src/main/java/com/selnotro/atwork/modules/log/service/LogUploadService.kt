/*
 * Exports the app's logs into a zip through LogUtil2, then either shares the zip or uploads it.
 * Sharing exports with -1 bounds and hands the file to the share flow. Uploading sends the zip to
 * the media center, then submits a "log" feedback record that carries the media id and the time
 * range. If no zip comes back, a feedback record without an attachment is sent instead. All of
 * this work runs inside the export callback, and outcomes reach any ApiCallback on the main
 * thread.
 */
package com.selnotro.atwork.modules.log.service

import android.content.Context
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.ApiCallback
import com.selnotro.atwork.api.sdk.feedback.FeedbackRequest
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder
import com.selnotro.atwork.api.sdk.remote.RequestSender
import com.selnotro.atwork.api.sdk.upload.model.MediaUploadResultResponseJson
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2.LogExportCallback
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator
import com.selnotro.atwork.utils.AppLaunchUtil
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import java.util.UUID

/**
 * 日志上传类
 */
object LogUploadService {

    /**
     * Passes -1 for both bounds, the same values uploadLogsBetween uses by default.
     * ZipShareCallback dismisses the dialog on either outcome.
     */
    fun uploadAllLogs(context: Context) {
        val loadingDialog = LoadingDialog2(context)
        loadingDialog.show()

        //这里是分享zip
        LogUtil2.exportLogs(-1, -1, ZipShareCallback(loadingDialog))
    }

    fun uploadRecentLogs(context: Context) {
        val loadingDialog = LoadingDialog2(context)
        loadingDialog.show()

        val now = System.currentTimeMillis()
        // 2592000000 ms is 30 × 24 × 3600 × 1000, so the window covers the last 30 days up to now.
        val thirtyDaysAgo = now - 2592000000L

        uploadLogsBetween(thirtyDaysAgo, now, UploadCallback(loadingDialog))
    }

    /**
     * Only starts the export. The upload and the callback both happen later, in ZipUploadCallback,
     * so a null callback just means the outcome is never reported.
     */
    fun uploadLogsBetween(startTimeStamp: Long = -1, endTimeStamp: Long = -1, callback: ApiCallback<*>? = null) {
        LogUtil2.exportLogs(startTimeStamp, endTimeStamp, ZipUploadCallback(startTimeStamp, endTimeStamp, callback))
    }

    class ZipShareCallback internal constructor(private val loadingDialog: LoadingDialog2) : LogExportCallback {

        override fun onZipReady(zipUri: String?) {
            loadingDialog.dismiss()

            if (StringUtils.isEmpty(zipUri)) {
                ToastUtil.showToastMessage("不存在日志")
            } else {
                AppLaunchUtil.shareFile(AppContextHolder.appContext(), zipUri)
            }
        }

        override fun onZipFailed() {
            loadingDialog.dismiss()
            ToastUtil.showToastMessage("分享失败")
        }
    }


    class ZipUploadCallback internal constructor(private val startTimeStamp: Long, private val endTimeStamp: Long, private val callback: ApiCallback<*>?) : LogExportCallback {

        override fun onZipReady(zipUri: String?) {
            // A null path means no zip was made. Instead of an upload, a text-only feedback record
            // is still sent, so the server still receives the request.
            if (null == zipUri) {
                zipAndUpload(startTimeStamp, endTimeStamp, callback)
                return
            }

            LogUtil2.flush()
            val hash = AesKeyGenerator.fileDigest(zipUri)
            val request = HttpRequestBuilder.create()
                .requestId(UUID.randomUUID().toString())
                .fileHash(hash)
                .filePath(zipUri)
                .build(-1)

            val context = AppContextHolder.appContext()
            val result = MediaCenterHttpURLConnectionUtil.getInstance().upload(context, request)
            if (result.isSuccess) {
                val resultData = result.data
                // The feedback step runs only when the upload result carries a
                // MediaUploadResultResponseJson, because its mediaId becomes the feedback
                // attachment.
                if (resultData != null && resultData is MediaUploadResultResponseJson) {
                    sendUploadedLog(resultData, startTimeStamp, endTimeStamp, callback)
                }
            } else {
                dispatchCallback(result, callback)
            }
        }

        override fun onZipFailed() {
            // The failure is posted to the main thread. With no callback, nothing is reported.
            BasicApplication.runOnMainThread(Runnable{callback?.onFailure(-1, "zip failed") })
        }
    }


    class UploadCallback internal constructor(private val loadingDialog: LoadingDialog2) : ApiCallback<Any> {

        override fun onSuccess() {
            loadingDialog.dismiss()
            ToastUtil.showToastMessage("上传成功")
        }

        override fun onFailure(errorCode: Int, errorMsg: String) {
            loadingDialog.dismiss()
            ToastUtil.showToastMessage("上传失败")
        }
    }

    /**
     * A successful HttpResult calls onSuccess directly. Any other result is handed to
     * ResponseDispatcher together with the callback.
     */
    private class DispatchRunnable(private val result: HttpResult, private val callBack: ApiCallback<*>) : Runnable {
        override fun run() {
            if (result.isSuccess) {
                callBack.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callBack)
            }
        }

    }

    /**
     * Every upload outcome reaches the caller through here, posted to the main thread. A null
     * callback drops the result.
     */
    private fun dispatchCallback(result: HttpResult, callback: ApiCallback<*>?) {
        if (callback == null) {
            return
        }
        BasicApplication.runOnMainThread(DispatchRunnable(result, callback))
    }

    private fun sendUploadedLog(resultData: MediaUploadResultResponseJson, startTimeStamp: Long, endTimeStamp: Long, callback: ApiCallback<*>?) {
        val context = AppContextHolder.appContext()

        //上传数据通报服务器
        val mediaId = resultData.mediaId
        val feedback = FeedbackRequest()
        feedback.type = "log"
        feedback.attachment = mediaId

        val startTime = DateTimeUtil.formatDate(startTimeStamp, DateTimeUtil.getFullDatePattern(context))
        val endTime = DateTimeUtil.formatDate(endTimeStamp, DateTimeUtil.getFullDatePattern(context))

        // When both bounds format to the same text, the range collapses to one time. For example,
        // the default -1 and -1 give LOG【t】 instead of LOG【t-t】.
        feedback.feedback = if (startTime == endTime) {
            "LOG【$startTime】"
        } else {
            "LOG【$startTime-$endTime】"
        }

        feedback.startInterval = startTimeStamp
        feedback.endInterval = endTimeStamp

        // submitSync returns the HttpResult directly, so this runs on the same thread as the
        // upload.
        val result = RequestSender.submitSync(context, feedback)
        dispatchCallback(result, callback)
    }


    /**
     * Sends the fallback record with fixed text and the requested range but no attachment. Its
     * result is then dispatched like a normal upload.
     */
    private fun zipAndUpload(startTimeStamp: Long, endTimeStamp: Long, callback: ApiCallback<*>?) {
        val context = AppContextHolder.appContext()

        LogUtil2.flush()

        //data 没有数据 只能接着传个log
        var feedback = FeedbackRequest()
        feedback.type = "log"
        feedback.feedback = "LOG【暂无日志】"

        feedback.startInterval = startTimeStamp
        feedback.endInterval = endTimeStamp



        val result = RequestSender.submitSync(context, feedback)
        dispatchCallback(result, callback)
    }


    /**
     * Same export and upload, with no callback to report the result.
     */
    fun uploadLogs(startTime: Long, endTime: Long) {
        uploadLogsBetween(startTime, endTime, null)
    }
}
