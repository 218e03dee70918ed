/*
 * Starts face liveness detection through a plugin loaded at runtime. startFaceBioAuth picks which
 * token to fetch through FaceBioApi. On success startLive passes that token to the plugin's
 * preDetect, wrapped in a FaceLiveCallback; on failure the error goes straight to the caller's
 * FaceDetectCallback. Every step does nothing when the plugin cannot be created.
 */
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.face.FaceBioAuthCallback
import com.selnotro.atwork.infrastructure.plugin.face.FaceDetectCallback
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin.IFaceMegLive
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.w6s.face_bio_lib.params.FaceBioParams

class FaceBioLauncher {

    companion object {

        /**
         * Renaming the property getter keeps it from clashing on the JVM with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance = FaceBioLauncher()

        /** The name the callers use for instance. */
        @JvmStatic
        fun getInstance() = instance

    }

    /**
     * 这里对该对象做缓存
     */
    private var cachedFaceMegLive: IFaceMegLive? = null
        get() {
            // If loading throws ReflectException, the stack trace is printed and the field stays
            // null, so each later read tries to load the plugin again.
            if(field == null) {
                try {
                    PluginLoader.loadPlugin("com.w6s.facep.FaceMegLivePresenter")

                    field = PluginLoader.createPlugin(IFaceMegLive::class.java)
                } catch (e: ReflectException) {
                    e.printStackTrace()
                }
            }
            return field
        }

    /**
     * Read-only view of the cached plugin; it is null whenever loading failed.
     */
    val faceMegLive: IFaceMegLive?
        get() = cachedFaceMegLive


    /**
     * Does nothing if the plugin is unavailable.
     */
    fun init(context: Context){
        faceMegLive?.init(context)
    }


    fun startFaceBioAuth(activity: Activity, params: FaceBioParams, callback: FaceDetectCallback?) {
        // With no stored access token the token is requested by params.username; with one, a biz
        // token is requested using the session.
        if(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(activity))) {
            startFaceBioToken(activity, params, callback)
        } else {
            startBizToken(activity, callback)
        }
    }

    private fun startBizToken(activity: Activity, callback: FaceDetectCallback?) {
        FaceBioApi.getBizToken(activity, object :
                FaceBioAuthCallback<BizTokenResponse> {
            override fun onSuccess(result: BizTokenResponse) {
                // Both auth paths pass empty detectType and taskId, so the FaceState built later
                // has an empty hint and tag.
                startLive(activity, result.result.mTokenInfo.mBizToken,"","",callback)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                callback?.onError(errorCode,errorMsg)
            }
        })
    }

    private fun startFaceBioToken(activity: Activity,  extras: FaceBioParams, callback: FaceDetectCallback?) {
        FaceBioApi.getFaceBioToken(activity, extras.username, object : FaceBioAuthCallback<FaceBioTokenResult> {
            override fun onError(errorCode: Int, errorMsg: String) {
                callback?.onError(errorCode,errorMsg)
            }
            override fun onSuccess(result: FaceBioTokenResult) {
                // A null token is sent on as an empty string rather than stopping the flow.
                startLive(activity, result.result.token.orEmpty(), "", "",callback)
            }
        })

    }

    /**
     * Public so callers that already hold a token can set detectType and taskId themselves; it
     * does nothing when the plugin is null.
     */
    fun startLive(activity: Activity, token: String, detectType: String, taskId: String, callback: FaceDetectCallback?) {
            faceMegLive?.preDetect(activity, token, FaceLiveCallback(detectType, taskId, callback))
    }

}
