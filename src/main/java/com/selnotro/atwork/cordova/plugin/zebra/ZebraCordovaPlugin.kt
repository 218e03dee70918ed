/*
 * Bridges Cordova JavaScript calls to ZebraManager: execute sends six action names to private
 * handlers, which parse the JSON argument text into payload objects with GsonHelper and then call
 * ZebraManager. Connect, event binding and both barcode builders run only after a two-step runtime
 * permission chain succeeds, so their work happens later in a permission callback rather than
 * inside execute. The barcode builders reply through the CallbackContext with a ScanResult. The
 * list and event actions instead pass the CallbackContext to adapter objects that are registered
 * with ZebraManager.
 */
package com.selnotro.atwork.cordova.plugin.zebra

import android.Manifest
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.cordova.plugin.zebra.payload.ScanResult
import com.selnotro.atwork.cordova.plugin.zebra.payload.ScannerInfo
import com.selnotro.atwork.cordova.plugin.zebra.payload.ScannerRequest
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.zebra.ScannerListListener
import com.selnotro.atwork.infrastructure.plugin.zebra.ZebraCallback
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class ZebraCordovaPlugin: CordovaPlugin() {


    /**
     * Wraps the CallbackContext given to bindEventListener and is registered with
     * ZebraManager.setScanCallback.
     */
    internal class EventListenerAdapter(private val callbackContext: CallbackContext): ZebraCallback {

    }

    /**
     * Wraps the CallbackContext given to getScannerList and is registered with
     * ZebraManager.setResultCallback.
     */
    internal class ScannerListAdapter(private val callbackContext: CallbackContext): ScannerListListener {

    }

    private fun requestBindEventListener(callbackContext: CallbackContext){
        requestBluetoothPermissions{
            bindEventListener(callbackContext)
        }
    }

    // Bluetooth admin is requested first, fine location only once that is granted
    private fun requestBluetoothPermissions(forResult: () -> Unit) {
        // If either step is denied, showPermissionDenied names the refused permission and
        // forResult is not called, so the wrapped action never runs.
        PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), object : PermissionCallback{
            override fun onGranted() {

                PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionCallback {
                    override fun onGranted() {
                        forResult()
                    }

                    override fun onDenied(permission: String) {
                        KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                    }
                })
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDenied(cordova.activity, permission)
            }

        })
    }

    private fun connectWithPermission(rawArgs: String, callbackContext: CallbackContext){
        requestBluetoothPermissions {
            connectScanner(rawArgs, callbackContext)
        }
    }
    private fun disconnectScanner(rawArgs: String, callbackContext: CallbackContext){
        // Parses rawArgs into a ScannerInfo; if parsing yields null, the call reports an error and
        // returns before ZebraManager is touched.
        val data = GsonHelper.parseJsonArrayText(rawArgs, ScannerInfo::class.java)
        if(data == null){
            callbackContext.error()
            return
        }
        // The parsed scanner id goes to ZebraManager.setMode; a missing scanner_id field leaves
        // the ScannerInfo default of -1.
        ZebraManager.setMode(data.scannerId)
    }
    private fun bindEventListener(callbackContext: CallbackContext){
        ZebraManager.setScanCallback(EventListenerAdapter(callbackContext))
    }
    private fun connectScanner(rawArgs: String, callbackContext: CallbackContext){
        // Uses the same parse-or-error guard as disconnectScanner, then passes the scanner id to
        // ZebraManager.connect.
        val data = GsonHelper.parseJsonArrayText(rawArgs, ScannerInfo::class.java)
        if(data == null){
            callbackContext.error()
            return
        }
        ZebraManager.connect(data.scannerId)
    }

    private fun buildPairBarcode(rawArgs: String, callbackContext: CallbackContext){
        val data = GsonHelper.parseJsonArrayText(rawArgs, ScannerRequest::class.java)
        if(data == null){
            callbackContext.error()
            return
        }
        // printLabel receives the content of the parsed ScannerRequest and returns a nullable
        // result string that also feeds getDeviceInfo below.
        val result = ZebraManager.printLabel(AppContextHolder.appContext(), data.content)
        // the image is only built when a result exists
        val resultImage = result?.let { "base64://${ ZebraManager.getDeviceInfo(AppContextHolder.appContext(), result) }" }
        callbackContext.success(ScanResult(result, resultImage))
    }

    private fun buildResetBarcode(callbackContext: CallbackContext){
        // like the pair barcode, the image carries the base64 prefix and is only built when one exists
        val result = ZebraManager.getDeviceInfo(AppContextHolder.appContext(), "")?.let { "base64://$it" }

        // The result field is sent as an empty string, so only result_image carries data in this
        // reply.
        callbackContext.success(ScanResult("", result))
    }

    private fun generatePairBarcodeWithPermission(rawArgs: String, callbackContext: CallbackContext){
        requestBluetoothPermissions {
            buildPairBarcode(rawArgs, callbackContext)
        }
    }
    private fun generateResetBarcodeWithPermission(callbackContext: CallbackContext){
        requestBluetoothPermissions {
            buildResetBarcode(callbackContext)
        }
    }
    /**
     * Only registers the adapter; no reply is sent from here.
     */
    private fun fetchScannerList(callbackContext: CallbackContext){
        ZebraManager.setResultCallback(ScannerListAdapter(callbackContext))
    }

    /**
     * Returns true for the six known actions even while their work is still waiting on
     * permissions; any other action returns false, which Cordova reports to JavaScript as an
     * invalid action.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action){
            "disconnect" -> {
                disconnectScanner(rawArgs, callbackContext)
                return true
            }
            "generatePairBarcode" -> {
                generatePairBarcodeWithPermission(rawArgs, callbackContext)
                return true
            }
            "connect" -> {
                connectWithPermission(rawArgs, callbackContext)
                return true
            }
            "bindEventListener" -> {
                requestBindEventListener(callbackContext)
                return true
            }
            "generateResetBarcode" -> {
                generateResetBarcodeWithPermission(callbackContext)
                return true
            }
            "getScannerList" -> {
                fetchScannerList(callbackContext)
                return true
            }
        }

        return false
    }
    
}
