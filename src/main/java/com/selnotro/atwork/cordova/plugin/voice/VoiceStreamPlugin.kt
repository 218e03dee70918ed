/*
 * Streams raw recognizer output to the page. After RECORD_AUDIO is granted, recognition runs
 * against the activity, and each result string is wrapped unchanged in a VoiceResult and sent on a
 * kept-open callback. Unlike the input plugins, it does not parse a payload field, switch to the
 * main thread or check the start code. Its companion offers only shutdown, which releases the
 * manager.
 */
package com.selnotro.atwork.cordova.plugin.voice

import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.w6s_voice_to_text.VoiceToTextManager
import java.util.HashMap
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceStreamPlugin : VoicePlugin {

    private fun startRecognition(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // The activity serves as the context here. Because the return value of recognize is
        // ignored, a failed start sends nothing.
        VoiceToTextManager.getInstance().recognize(cordova.activity, HashMap(), object : V2TListener {
            override fun onBegin() {
            }

            override fun onEnd() {
            }

            // The whole string, whether JSON or not, becomes message. The reply is sent on
            // whatever thread the listener uses.
            override fun onSpeechResult(result: String, isLast: Boolean) {
                val msg = VoiceResult(isLast)
                msg.code = 0
                msg.message = result
                val json = JsonUtils.toJson(msg)
                val jsonObject = JSONObject(json)
                val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
                // Stays open so that later results, including the one with isLast true, reuse this
                // callback.
                pluginResult.keepCallback = true
                callbackContext.sendPluginResult(pluginResult)
            }

            override fun onError(errorCode: Int?, errorMessage: String?) {
                // A null errorCode passes null to error, dropping errorMessage.
                var result: ErrorResult? = null
                if(errorCode != null) {
                    result = ErrorResult(errorCode, errorMessage)
                }
                callbackContext.error(result)
            }

        })
    }

    /**
     * Stops the manager without answering callbackContext.
     */
    override fun stopRecognition(cordova: CordovaInterface, callbackContext: CallbackContext) {
        VoiceToTextManager.getInstance().stop()
    }

    override fun startWithPermission(cordova: CordovaInterface, callbackContext: CallbackContext) {
        PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf("android.permission.RECORD_AUDIO"), object : PermissionCallback {
            override fun onGranted() {
                startRecognition(cordova, callbackContext)
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDeniedDialog(cordova.activity, permission)
            }
        })
    }

    companion object {
        fun shutdown() {
            VoiceToTextManager.getInstance().release()
        }
    }
}
