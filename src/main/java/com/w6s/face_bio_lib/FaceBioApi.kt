/*
 * Runs face-biometric server calls off the main thread and hands each outcome to a caller's
 * callback. Each public method starts a new AsyncTask on the AppExecutors executor. Its
 * doInBackground calls FaceBioAuthService or FaceMegLiveSync synchronously, and its onPostExecute
 * reports the HttpResult on the main thread. Failures become an error code through statusOf. Photo
 * uploads are rotated, scaled, JPEG-compressed and Base64-encoded, then serialized with a Gson
 * that does not escape HTML characters.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Base64
import com.selnotro.atwork.api.sdk.auth.cipher.PasswordCipher
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.faceBioAuth.FaceBioAuthManager
import com.selnotro.atwork.api.sdk.faceBioAuth.FaceBioAuthService
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioFilmRequest
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBioAuth.verify.BizVerifyCallback
import com.selnotro.atwork.api.sdk.faceBioAuth.verify.FaceMegLiveSync
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.FaceBioAuthCallback
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import common.thread.pool.AppExecutors
import java.io.File

object FaceBioApi {

    /** The name the callers use for this object. */
    val instance: FaceBioApi get() = this


    /**
     * Needs no user name, only the Context. A successful result is cast to BizTokenResponse, so
     * the service must return that response type on success.
     */
    private class BizTokenTask(private val context: Context, private val callback: FaceBioAuthCallback<BizTokenResponse>?) : AsyncTask<Void, Void, HttpResult>() {

        override fun doInBackground(vararg params: Void?): HttpResult? {
            return FaceBioAuthService.requestBizToken(context)
        }

        override fun onPostExecute(result: HttpResult?) {
            // A missing HttpResult gives -1 and an empty message, the code statusOf would also
            // give for null.
            if (result == null) {
                callback?.onError(-1, "")
                return
            }
            if (result.isSuccess) {
                callback?.onSuccess(result.resultResponse as BizTokenResponse)
            } else {
                callback?.onError(FaceBioApi.statusOf(result), result.error)
            }
        }

    }

    /**
     * Asks for a token by user name alone, so it works without the Context the other tasks carry.
     */
    private class FaceBioTokenTask(private val username: String, private val callback: FaceBioAuthCallback<FaceBioTokenResult>?) : AsyncTask<Void, Void, HttpResult>() {

        override fun doInBackground(vararg params: Void): HttpResult? {
            return FaceBioAuthService.requestFaceBioToken(username)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null) {
                callback?.onError(-1, "")
                return
            }

            if (result.isSuccess) {
                callback?.onSuccess(result.resultResponse as FaceBioTokenResult)
            } else {
                callback?.onError(FaceBioApi.statusOf(result), result.error)
            }
        }
    }

    /**
     * Reads the photo file and the stored login info on the background thread. The request's
     * provider comes from FaceBioProvider's default.
     */
    private class SetFaceBioFilmTask(private val context: Context, private val photoPath: String, private val withPassword: Boolean, private val callback: FaceBioAuthCallback<SetFaceBioFilmResult>?) : AsyncTask<Void, Void, HttpResult>() {

        override fun doInBackground(vararg params: Void?): HttpResult? {
            val request = FaceBioFilmRequest(FaceBioProvider().provider)
            val info = LoginUserInfo.getInstance().getLoginUserBasic(context)
            request.faceId = FaceBioApi.compressPhotoToBase64(photoPath)
            // The password is encrypted with the login username and stored password only when
            // withPassword is set; otherwise the field stays as the constructor left it.
            if (withPassword) {
                request.password = PasswordCipher.encrypt(context, info.loginUsername, info.password)
            }
            val json = FaceBioApi.createGson().toJson(request)
            return FaceBioAuthService.setFaceBioFilm(context, json)

        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null) {
                callback?.onError(-1, "")
                return
            }
            if (result.isSuccess) {
                callback?.onSuccess(result.resultResponse as SetFaceBioFilmResult)
            } else {
                callback?.onError(FaceBioApi.statusOf(result), result.error)
            }
        }
    }

    /**
     * Mutates the caller's toggle: faceId may be filled in before the toggle is serialized.
     */
    private class FaceBioSettingTask(private val toggle: FaceBioToggle, private val context: Context, private val callback: FaceBioAuthCallback<BasicResponseJSON>?) : AsyncTask<Void, Void, HttpResult>() {


        override fun doInBackground(vararg params: Void?): HttpResult? {

            // token doubles as a photo path here. Only a non-empty value naming an existing file
            // is replaced by an encoded photo in faceId; any other token is sent as is.
            if (!TextUtils.isEmpty(toggle.token) && File(toggle.token).exists()) {
                toggle.faceId = FaceBioApi.compressPhotoToBase64(toggle.token)
            }
            val json = FaceBioApi.createGson().toJson(toggle)
            // The enabled flag picks the endpoint, while both endpoints get the same JSON body.
            return if (toggle.enabled) {
                FaceBioAuthService.enableFaceIdAuth(context, json)
            }else {
                FaceBioAuthService.disableFaceIdAuth(context, json)
            }

        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null) {
                callback?.onError(-1, "")
                return
            }
            if (result.isSuccess) {
                callback?.onSuccess(result.resultResponse)
            } else {
                callback?.onError(FaceBioApi.statusOf(result), result.error)
            }
        }
    }

    /**
     * Returns the verify response itself rather than an HttpResult, so the cast in doInBackground
     * decides the type the callback sees.
     */
    private class BizVerifyTask(private val context: Context?, private val request: BizVerifyRequest?,private val callback: BizVerifyCallback?) : AsyncTask<Void, Void, BizVerifiedResponse>() {

        override fun doInBackground(vararg params: Void?): BizVerifiedResponse {
            val result = FaceMegLiveSync.getInstance().verify(context, request)
            return result.resultResponse as BizVerifiedResponse
        }

        override fun onPostExecute(result: BizVerifiedResponse?) {
            // Nothing is delivered when there is no callback, no response or no inner result.
            // Status 0 counts as verified, and any other status is passed on with the inner
            // result's errorMessage.
            if (callback == null || result == null || result.result == null) {
                return
            }
            if (result.status != 0) {
                callback.onError(result.status, result.result.errorMessage)
            } else {
                callback.onVerified(result.result)
            }
        }
    }

    /**
     * executeOnExecutor with the shared executor lets several requests run at once instead of
     * queuing on AsyncTask's default serial executor.
     */
    fun getBizToken(context: Context, callback: FaceBioAuthCallback<BizTokenResponse>?) {
        BizTokenTask(context, callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    fun getFaceBioToken(context: Context, username: String, callback: FaceBioAuthCallback<FaceBioTokenResult>?) {
        FaceBioTokenTask(username, callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Unlike the other calls, no task is created here; the manager handles threading and the
     * callback.
     */
    fun checkFaceBioAuth(username: String, callback: FaceBioAuthCallback<IsFaceBioAuthResult>?) {
        FaceBioAuthManager.checkFaceBioAuth(username, callback)
    }

    /**
     * photoPath is only read once the task runs, so the file must still exist then.
     */
    fun setFaceBioFilm(context: Context, withPassword: Boolean, photoPath: String, callback: FaceBioAuthCallback<SetFaceBioFilmResult>?) {
        SetFaceBioFilmTask(context, photoPath, withPassword, callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * The toggle passed in is changed by the task, as FaceBioSettingTask describes.
     */
    fun updateFaceBioSetting(context: Context, toggle: FaceBioToggle, callback: FaceBioAuthCallback<BasicResponseJSON>?) {
        FaceBioSettingTask(toggle, context, callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    fun verifyFaceBio(context: Context?, request: BizVerifyRequest?, callback: BizVerifyCallback?) {
        BizVerifyTask(context,request,callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    private fun createGson(): Gson =
            GsonBuilder().disableHtmlEscaping().create()

    // 无请求结果返回 -1, 无响应内容返回 -2
    private fun statusOf(result: HttpResult?): Int {
        if (result == null) {
            return -1
        }
        if (result.resultResponse == null) {
            return -2
        }
        // Otherwise the code is the server's own status from the response body.
        return result.resultResponse.status
    }

    /**
     * Loads the photo with rotation applied, scales it, compresses it to JPEG bytes with the two
     * size arguments shown and returns Base64 text.
     */
    private fun compressPhotoToBase64(photoPath: String): String {
        val bmp = ImageShowHelper.getRotatedBitmap(photoPath, false)

        val dstBitmap = BitmapUtil.scale(bmp, true)

        val compressBmpData = ImageShowHelper.compressToBytes(dstBitmap, null, Bitmap.CompressFormat.JPEG, 1440000, 1048576)

        // NO_WRAP keeps line breaks out of the encoded string, which is embedded in a JSON field.
        return Base64.encodeToString(compressBmpData, Base64.NO_WRAP);
    }
}
