/*
 * Bridges a Cordova page to a MeetingSdk service looked up from ServiceManager for login, joining
 * and logout. authorizeLogin initialises the SDK once on the UI thread, logs out any earlier
 * meeting session and starts login after a one-second delay. The outcome arrives later through
 * loginMeetingResult, which answers the CallbackContext that execute stored in the companion
 * object. joinMeeting is gated on storage, camera and microphone permissions, and each SDK call is
 * skipped when the service lookup returns null.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest
import android.os.Handler
import com.velbevan.workplus.meeting.api.MeetingLoginResultListener
import com.velbevan.workplus.meeting.api.MeetingSdk
import com.velbevan.workplus.meeting.model.LoginMeetingResultData
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.anno.ServiceAnno
import com.xiaojinzi.component.impl.service.ServiceManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@ServiceAnno(MeetingLoginResultListener::class)
class HwCloudMeetingPlugin : CordovaPlugin(), MeetingLoginResultListener {
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        return when (action) {
            "authorizeLogin" -> {
                // The context is stored before login starts so that loginMeetingResult can answer
                // this call, and a later authorizeLogin replaces it.
                mCallbackContext = callbackContext;
                authorizeLogin(args, callbackContext)
                true
            }
            "joinMeeting" -> {
                joinMeeting(args, callbackContext)
                true
            }
            "logout" -> {
                val service = ServiceManager.get(MeetingSdk::class.java)
                if (service != null) {
                    service.logoutMeeting(cordova.activity)
                }
                // This returns true even when no service is found, and no result is sent to
                // callbackContext for logout.
                true
            }
            else -> false
        }
    }

    private fun authorizeLogin(args: JSONArray, callbackContext: CallbackContext?) {
        val value: JSONObject = args.optJSONObject(0)
        val service = ServiceManager.get(MeetingSdk::class.java)

        // The flag is set inside the posted runnable, so it turns true only after that runnable
        // has run on the UI thread, even when service is null.
        if (!AtworkConfig.MEETING_SDK_INITIALIZED) {
            cordova.activity.runOnUiThread {
                service?.initApplication(
                    cordova.activity.applicationContext,
                    cordova.activity.application
                )
                AtworkConfig.MEETING_SDK_INITIALIZED = true
            }
        }
        // 登录前先退出已有的会议登录
        try {
            if (service != null) {
                service.logoutMeetingPreLogin(cordova.activity)
            }
        } catch (e: Exception) {
            // A failure in the pre-login logout is printed and ignored, so login still goes ahead.
            e.printStackTrace()
        }
        // Login runs 1000 ms later, after the pre-login logout. The credentials come from the
        // first argument object, and optString yields an empty string for any missing key.
        Handler().postDelayed({

            val account = value.optString("account")
            val smcUserName = value.optString("SMCUserName")
            val password = value.optString("password")
            val smcAddress = value.optString("address")
            val smcPort = value.optString("port")
            if (service != null) {
                service.initSDkAndLogin(cordova.activity, Component.getApplication(), account, smcUserName, password, smcAddress, smcPort, null)
            }
        }, 1000)
    }

    private fun joinMeeting(args: JSONArray, callbackContext: CallbackContext?) {
        PermissionManager.getInstance().requestPermissions(
            cordova.activity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ), object : PermissionCallback {
                override fun onDenied(permission: String) {
                    KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                }

                // confId and password are read only after all three permissions are granted, and a
                // denial shows a notice without joining.
                override fun onGranted() {
                    val value: JSONObject = args.optJSONObject(0)
                    val service = ServiceManager.get(MeetingSdk::class.java)
                    val confId = value.optString("confId")
                    val passwd = value.optString("password")
                    if (service != null) {
                        service.joinMeeting(AppContextHolder.getContext(), confId, passwd)
                    }
                }
            })

    }

    companion object {

        /**
         * Being in the companion object, this field is shared by all instances, so the instance
         * that receives loginMeetingResult reaches the context stored by whichever instance ran
         * authorizeLogin.
         */
        @JvmStatic
        var mCallbackContext: CallbackContext? = null
    }

    override fun loginMeetingResult(resultData: LoginMeetingResultData) {
        if (mCallbackContext != null) {
            val resultJson = JSONObject()
            try {
                resultJson.put("code", resultData.code)
                resultJson.put("message", resultData.message)
                // Code 0 sends success(message), while any other code, such as 1, sends
                // error(message), so the page receives only the message text.
                if (resultData.code == 0) {
                    mCallbackContext!!.success(resultData.message)
                } else {
                    mCallbackContext!!.error(resultData.message)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
