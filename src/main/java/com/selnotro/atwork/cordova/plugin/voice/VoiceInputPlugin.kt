/*
 * Matches SpeechInputPlugin line for line. After the microphone permission is granted, recognition
 * runs on the shared VoiceToTextManager. Each recognizer string has its payload.result extracted
 * and sent as a VoiceResult on a callback that is kept open. Errors from the listener or a nonzero
 * start code close the exchange with an ErrorResult. initialize and shutdown in the companion set
 * up and release the manager.
 */
package com.selnotro.atwork.cordova.plugin.voice

import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import com.w6s.w6s_voice_to_text.VoiceToTextManager
import java.util.HashMap
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceInputPlugin : VoicePlugin {

    /**
     * Uses the application context, not the activity. The callback is answered later, from inside
     * the listener.
     */
    private fun startRecognition(callbackContext: CallbackContext) {
        val code = VoiceToTextManager.getInstance().recognize(AppContextHolder.getAppContext(), HashMap(), object : V2TListener {
            override fun onBegin() {
            }

            override fun onEnd() {
            }

            override fun onSpeechResult(results: String, isLast: Boolean) {
                dispatchResult(callbackContext, results, isLast)
            }

            override fun onError(errorCode: Int?, errorMessage: String?) {
                // All error handling runs on the main thread.
                BasicApplication.runOnMainThread {
                    // ClickUtils.isFastClick(1000) can suppress the toast, but never the error
                    // reply below.
                    if (!ClickUtils.isFastClick(1000)) {
                        ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.network_not_avaluable) + " code: " + errorCode.toString())
                    }

                    // When errorCode is null, error receives null and errorMessage is discarded.
                    var result: ErrorResult? = null
                    if(errorCode != null) {
                        result = ErrorResult(errorCode, errorMessage)
                    }
                    callbackContext.error(result)
                }
            }

        })

        // Only a nonzero code is treated as a failed start. For example, -1 gives ErrorResult(-1,
        // "start failed").
        if (0 != code) {
            callbackContext.error(ErrorResult(code, "start failed"))
        }
    }

    // Forwards "payload.result" of the recognizer's JSON to the page, keeping the callback open for more results
    private fun dispatchResult(callbackContext: CallbackContext, results: String, isLast: Boolean) {
        // An empty string returns early without any reply.
        if(StringUtils.isEmpty(results)) {
            return
        }

        // Malformed JSON, or a payload without result, throws here rather than producing an error
        // reply.
        val json = JSONObject(results)
        // Strings lacking a payload key are ignored.
        if(!json.has("payload")) {
            return
        }
        val result = json.getJSONObject("payload").getString("result")

        // Parsing happens on the listener's thread, and the reply is sent from the main thread.
        BasicApplication.runOnMainThread {
            val msg = VoiceResult(isLast)
            msg.code = 0
            msg.message = result
            // Serializing to a string and parsing it back yields the JSONObject that PluginResult
            // carries.
            val json = JsonUtils.toJson(msg)
            val jsonObject = JSONObject(json)
            val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
            // keepCallback stays true even for the last result.
            pluginResult.keepCallback = true
            callbackContext.sendPluginResult(pluginResult)
        }
    }

    /**
     * Stops the manager without replying to the page.
     */
    override fun stopRecognition(cordova: CordovaInterface, callbackContext: CallbackContext) {
        VoiceToTextManager.getInstance().stop()
    }

    /**
     * Nothing starts until RECORD_AUDIO is granted. A denial shows a dialog and leaves the
     * callback unanswered.
     */
    override fun startWithPermission(cordova: CordovaInterface, callbackContext: CallbackContext) {
        PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf("android.permission.RECORD_AUDIO"), object : PermissionCallback {
            override fun onGranted() {
                startRecognition(callbackContext)
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDeniedDialog(cordova.activity, permission)
            }
        })
    }

    companion object {
        fun initialize() {
            VoiceToTextManager.getInstance().init(AppContextHolder.getAppContext())
        }

        fun shutdown() {
            VoiceToTextManager.getInstance().release()
        }
    }
}
