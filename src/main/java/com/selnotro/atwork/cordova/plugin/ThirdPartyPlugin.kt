/*
 * Opens a handwriting panel through EbenInkManager on supported devices and returns the panel's
 * result string to the Cordova page through the stored CallbackContext.
 */
package com.selnotro.atwork.cordova.plugin

import android.os.Build
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.manager.EbenInkManager
import com.w6s.inter.OnPenalResultCallback
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

/**
 * 第三方包接口
 * 手写面板
 */

class ThirdPartyPlugin : CordovaPlugin() {

    // 回调
    private var callbackContext: CallbackContext? = null

    fun getCallbackContext():CallbackContext? {
        return callbackContext
    }

    private val actionName = "showPanel"

    fun openHandwritePanel() {
        // 判断当前设备是不是墨水屏
        val currentDevice = Build.MODEL
        // Only devices whose Build.MODEL contains "EBEN", matched case-sensitively, get the panel,
        // while others get a toast and the call gets no result.
        if (!currentDevice.contains("EBEN")) {
            ToastUtil.showShortToast("设备不支持手写功能")
            return
        }
        EbenInkManager.getInstance().initPlugin()
        EbenInkManager.getInstance().showPenalPanel(cordova.activity, cordova.fragment.fragmentManager, object : OnPenalResultCallback {
            // The context is read through the field when the result arrives, so the result goes to
            // whichever execute call ran last.
            override fun onResult(resultStr: String) {
                if (null != getCallbackContext()) {
                    getCallbackContext()?.success(resultStr)
                }
            }

            override fun onCancel() {
            }
        })
    }

    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        // The context is stored for every action, unknown ones included, before the action name is
        // checked.
        this.callbackContext = callbackContext
        return if (actionName == action) {
            openHandwritePanel()

            true
        } else {
            false
        }
    }
}
