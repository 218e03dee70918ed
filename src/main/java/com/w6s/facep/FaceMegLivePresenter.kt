/*
 * Connects a face liveness check to the app's plugin registry by offering itself as the
 * IFaceMegLive plugin. init must run first: it stores the MegLiveManager singleton that every
 * later call uses. preDetect first runs the SDK's pre-detection with the token, a language code
 * and a fixed base URL. Only when that succeeds does it start detection. The result goes to
 * DetectFinishListener, which records face verification and then notifies the same callback.
 */
package com.w6s.facep

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin.IFaceMegLive
import com.selnotro.atwork.infrastructure.plugin.face.FaceDetectCallback
import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LocaleUtils
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

class FaceMegLivePresenter : PluginRegistry(), IFaceMegLive {
    private val baseUrl = "https://api.megvii.com"

    /**
     * Set only in init; any call to preDetect before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: MegLiveManager

    override fun createPlugins(): MutableMap<Class<out Plugin>, Plugin> {
        return mutableMapOf<Class<out Plugin>, Plugin>().apply {
            // Maps the IFaceMegLive interface to this instance, so the registry serves this
            // presenter for that plugin type.
            put(IFaceMegLive::class.java, this@FaceMegLivePresenter)
        }
    }

    override fun init(context: Context) {
        manager = MegLiveManager.getInstance()
        manager.setManifestPack(context, "com.selnotro.atwork")
    }



    override fun preDetect(activity: Activity, token: String?, callback: FaceDetectCallback?) {
        // Any locale that LocaleUtil does not report as Chinese falls back to English.
        val languageCode =
            if (LocaleUtils.LocaleUtil.isChinese(activity)) "zh" else "en"
        manager.preDetect(
            activity,
            token,
            languageCode,
            baseUrl,
            object : PreCallback {
                override fun onPreStart() {
                }

                override fun onPreFinish(code: String?, status: Int, errorMessage: String) {
                    // 1000 is the SDK's success status
                    if (status == 1000) {
                        // Detection starts only after pre-detection reports 1000, and it reuses
                        // the same token and callback.
                        startDetection(activity, token, callback)
                    } else {
                        callback?.onFailure(status, errorMessage)
                    }
                }
            }
        )
    }

    private fun startDetection(
        activity: Activity,
        token: String?,
        callback: FaceDetectCallback?
    ) {
        manager.setVerticalDetectionType(0)
        manager.startDetect(DetectFinishListener(activity, callback, token))
    }


    /**
     * Keeps the activity, callback and token so the asynchronous detection result can be reported
     * after preDetect has returned.
     */
    private class DetectFinishListener(
        private val activity: Activity,
        private val callback: FaceDetectCallback?,
        private val token: String?
    ) : DetectCallback {

        override fun onDetectFinish(
            requestId: String?,
            status: Int,
            errorMessage: String?,
            data: String?
        ) {
            if (status == 1000) {
                // The verified flag is saved before onSuccess runs, so a callback that reads it
                // already sees true.
                PersonalShareInfo.getInstance().setFaceVerified(activity, true)
                callback?.onSuccess(token, data)
            } else {
                // A failed detection leaves the stored verified flag unchanged and passes the SDK
                // status through.
                callback?.onFailure(status, errorMessage)
            }
        }

    }

}
