/*
 * Bridges JavaScript calls from a Cordova web view to the app's beacon module. execute picks a
 * branch by action name. Most branches first run a two-step permission request, then parse the
 * JSON args with Gson into a request model and pass element 0 to an IBeaconManager method. Each
 * manager callback becomes a JSON object with code, message and usually value, sent as an OK or
 * ERROR PluginResult to the caller that started it. requestBeaconPermissions asks for the
 * Bluetooth admin permission and then, only if granted, for fine location. It records the outcome
 * in resultCode before calling back, and jumpToSetting is the one action that skips it.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon

import android.Manifest
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.ibeacon.BeaconDevice
import com.selnotro.atwork.infrastructure.model.ibeacon.BeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.CharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.CommandResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SettingResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SnValueData
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.plugin.ibeacon.BeaconCallback
import com.selnotro.atwork.modules.ibeacon.IBeaconManager
import com.selnotro.atwork.utils.AppLaunchUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * One plugin instance handles every action, so the Gson instance and resultCode below are shared
 * by all calls made through it.
 */
class IBeaconPlugin : CordovaPlugin() {

    /**
     * Reassigned at the start of every execute call, so it always refers to the most recent
     * caller; the reply code in each branch sends through the execute parameter captured by its
     * closures, so each call is answered on its own context.
     */
    private lateinit var callbackContext: CallbackContext

    companion object

    /**
     * Shared deserializer that turns the JSON args array into an array of the request model class
     * chosen by each branch; the branches read only element 0 of the result.
     */
    private val gson = Gson()

    // 权限结果：1 已授权，-2 蓝牙权限被拒绝，-3 定位权限被拒绝
    private var resultCode = -1

    /**
     * Returns true for each recognised action as soon as its asynchronous work has been started,
     * before any reply is sent; an unrecognised or null action falls through to false, which
     * Cordova reports to JavaScript as an invalid action.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        this.callbackContext = callbackContext
        // Every branch except jumpToSetting wraps its work in requestBeaconPermissions, so no
        // IBeaconManager call is made until both the Bluetooth admin and fine location permissions
        // have been granted.
        when (action) {
            "registerIbeacon" -> {
                // The lambda runs only after the permission prompts settle, and resultCode has
                // been written by then, so the denial reply can copy it: a refused Bluetooth admin
                // permission gives code -2, a refused location permission gives -3.
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", resultCode)
                        jsonResult.put("message", "定位无法使用！")

                        // Status ERROR routes the reply to the JavaScript failure callback, with
                        // the code and the location-unavailable message in the payload.
                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // Only the first RegisterIbeaconResult is passed on and any further array
                    // elements are ignored; an empty array skips scanBeacons, so nothing follows
                    // the permission step.
                    val scanResults = gson.fromJson(args.toString(), Array<RegisterIbeaconResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.scanBeacons(cordova.activity, -1, scanResults[0], object : BeaconCallback<MutableList<BeaconDevice>>() {
                            override fun onResult(code: Int, message: String, value: MutableList<BeaconDevice>?) {
                                // An empty list and a null list both count as failure, so the
                                // manager's own code and message are forwarded with an
                                // empty-string value.
                                if (value.isNullOrEmpty()) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonArray = JSONArray()
                                    // Each BeaconDevice becomes one object holding device_id
                                    // (taken from uuid), major, minor and rssi, in the manager's
                                    // list order; for example two devices yield a two-element
                                    // value array.
                                    for (index in value.indices) {
                                        val item = JSONObject()
                                        item.put("device_id", value[index].uuid)
                                        item.put("major", value[index].major)
                                        item.put("minor", value[index].minor)
                                        item.put("rssi", value[index].rssi)
                                        jsonArray.put(item)
                                    }
                                    val jsonResult = JSONObject()
                                    // Success in this branch always reports code 1 rather than the
                                    // code the manager passed to onResult.
                                    jsonResult.put("code", 1)
                                    jsonResult.put("message", "注册成功")
                                    jsonResult.put("value", jsonArray)

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "scanPeripherals" -> {
                // Denial here replies with a fixed code 0 instead of resultCode, and every later
                // permission-checked action does the same; only registerIbeacon tells the two
                // refusals apart.
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // Parsed as ScanPeripheralsResult, whose first element is handed to
                    // queryBeaconsByFilter; extra elements are ignored and an empty array skips
                    // the query.
                    val scanResults = gson.fromJson(args.toString(), Array<ScanPeripheralsResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.queryBeaconsByFilter(cordova.activity, scanResults[0], object : BeaconCallback<MutableList<BeaconDevice>>() {
                            override fun onResult(code: Int, message: String, value: MutableList<BeaconDevice>?) {
                                if (value.isNullOrEmpty()) {
                                    val jsonResult = JSONObject()
                                    // code: 1：蓝牙权限关闭
                                    if (message == "请打开蓝牙权限") {
                                        jsonResult.put("code", 1)
                                        jsonResult.put("message", message)
                                        jsonResult.put("value", "")
                                    } else {
                                        jsonResult.put("code", 0)
                                        jsonResult.put("message", message)
                                        jsonResult.put("value", "")
                                    }


                                    // Both failure codes are sent with ERROR status, so the
                                    // JavaScript side reaches its failure callback either way and
                                    // must read code to tell them apart.
                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonArray = JSONArray()

                                    // Peripheral entries use the device address as device_id,
                                    // unlike the beacon actions which use uuid, and add name, rssi
                                    // and platform under device_ prefixed keys.
                                    for (index in value.indices) {
                                        val item = JSONObject()
                                        item.put("device_id", value[index].address)
                                        item.put("device_name", value[index].name)
                                        item.put("device_rssi", value[index].rssi)
                                        item.put("device_platform", value[index].platform)
                                        jsonArray.put(item)
                                    }
                                    val jsonResult = JSONObject()
                                    // On success the manager's code is forwarded as it is, while
                                    // the message is replaced by a fixed success text.
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "返回成功")
                                    jsonResult.put("value", jsonArray)

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "searchCharacteristics" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // bindBeacon reports characteristic identifiers for the beacon described by
                    // element 0; a null CharacteristicsData is the only failure case, so any
                    // non-null value is sent as OK whatever its fields hold.
                    val scanResults = gson.fromJson(args.toString(), Array<SearchCharacteristicsResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.bindBeacon(cordova.activity, scanResults[0], object : BeaconCallback<CharacteristicsData>() {
                            override fun onResult(code: Int, message: String, value: CharacteristicsData?) {
                                if (value == null) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val data = JSONObject()
                                    // majorUuid, minorUuid and snUuid are renamed to majorId,
                                    // minorId and sn_id in the object sent to JavaScript.
                                    data.put("majorId", value.majorUuid)
                                    data.put("minorId", value.minorUuid)
                                    data.put("sn_id", value.snUuid)

                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "获取成功")
                                    jsonResult.put("value", data)

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "readSNValue" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // ReadSnResult element 0 goes to queryBeacon; an empty array skips the call.
                    val scanResults = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.queryBeacon(cordova.activity, scanResults[0], object : BeaconCallback<SnValueData>() {
                            override fun onResult(code: Int, message: String, value: SnValueData?) {
                                // A null SnValueData is the failure case; the manager's code and
                                // message are forwarded with an empty-string value.
                                if (value == null) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val data = JSONObject()
                                    // Only the sn field is exposed, wrapped so the payload reads
                                    // value.sn_value.
                                    data.put("sn_value", value.sn)
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "读取成功")
                                    jsonResult.put("value", data)

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "writeMinor" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // writeMinor hands its WriteMinorResult to sendBeaconRecord and waits for a
                    // CommandResult.
                    val scanResults = gson.fromJson(args.toString(), Array<WriteMinorResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.sendBeaconRecord(cordova.activity, scanResults[0], object : BeaconCallback<CommandResult>() {
                            override fun onResult(code: Int, message: String, value: CommandResult?) {
                                // Without a CommandResult the outer code and message from onResult
                                // are reported as an ERROR.
                                if (value == null) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonResult = JSONObject()
                                    // Status is OK whenever a CommandResult arrives, whatever code
                                    // it carries; its own code and message replace the outer ones,
                                    // and value is always an empty string.
                                    jsonResult.put("code", value.code)
                                    jsonResult.put("message", value.message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "writeMajor" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // writeMajor follows the same shape as writeMinor but sends a WriteMajorResult
                    // to reportBeaconData.
                    val scanResults = gson.fromJson(args.toString(), Array<WriteMajorResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.reportBeaconData(cordova.activity, scanResults[0], object : BeaconCallback<CommandResult>() {
                            override fun onResult(code: Int, message: String, value: CommandResult?) {
                                if (value == null) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonResult = JSONObject()
                                    // As with writeMinor, the CommandResult's code and message are
                                    // copied into an OK reply regardless of their content.
                                    jsonResult.put("code", value.code)
                                    jsonResult.put("message", value.message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "writeSNValue" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // writeSNValue reuses the ReadSnResult model for its input and calls
                    // updateBeacon; the reply handling matches the two write actions above.
                    val scanResults = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.updateBeacon(cordova.activity, scanResults[0], object : BeaconCallback<CommandResult>() {
                            override fun onResult(code: Int, message: String, value: CommandResult?) {
                                if (value == null) {
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonResult = JSONObject()
                                    // The reply reports the CommandResult's own code and message
                                    // under OK status, with an empty-string value.
                                    jsonResult.put("code", value.code)
                                    jsonResult.put("message", value.message)
                                    jsonResult.put("value", "")

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            "startScanIbeacon" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // The args are parsed only to check that at least one BeaconResult is present;
                    // loadBeaconList itself receives nothing from them, just the activity and the
                    // callback.
                    val scanResults = gson.fromJson(args.toString(), Array<BeaconResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.loadBeaconList(cordova.activity, object : BeaconCallback<MutableList<BeaconDevice>>() {
                            override fun onResult(code: Int, message: String, value: MutableList<BeaconDevice>?) {
                                if (value.isNullOrEmpty()) {
                                    val jsonResult = JSONObject()
                                    // This failure reply carries only code and message, without
                                    // the empty-string value key the other actions add.
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", message)

                                    val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                } else {
                                    val jsonArray = JSONArray()
                                    for (index in value.indices) {
                                        val item = JSONObject()
                                        // Same entry layout as registerIbeacon (device_id from
                                        // uuid, major, minor, rssi), but the success code is the
                                        // one the manager passed in.
                                        item.put("device_id", value[index].uuid)
                                        item.put("major", value[index].major)
                                        item.put("minor", value[index].minor)
                                        item.put("rssi", value[index].rssi)
                                        jsonArray.put(item)
                                    }
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "返回成功")
                                    jsonResult.put("value", jsonArray)

                                    val result = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(result)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }

                return true
            }
            "stopScanIbeacon" -> {
                requestBeaconPermissions { it ->
                    if (!it) {
                        val jsonResult = JSONObject()
                        jsonResult.put("code", 0)
                        jsonResult.put("message", "定位无法使用！")

                        val result = PluginResult(PluginResult.Status.ERROR, jsonResult)
                        callbackContext.sendPluginResult(result)
                        callbackContext.success()
                        return@requestBeaconPermissions
                    }

                    // stopScan is reached only after both permissions are granted and args hold at
                    // least one element; this branch sends no PluginResult, either on denial-free
                    // success or afterwards.
                    val scanResults = gson.fromJson(args.toString(), Array<BeaconResult>::class.java).toList()
                    if (scanResults.isNotEmpty()) {
                        IBeaconManager.stopScan()
                    }
                }

                return true
            }
            "jumpToSetting" -> {
                // No permission request here. A first element whose value is non-empty opens the
                // app's detail settings page; an empty args array or a null or empty value opens
                // Bluetooth settings instead, e.g. "x" opens app details and "" opens Bluetooth
                // settings. No reply is sent.
                val settingResults = gson.fromJson(args.toString(), Array<SettingResult>::class.java).toList()
                if (settingResults.isNotEmpty() && !TextUtils.isEmpty(settingResults[0].value)) {
                    AppLaunchUtil.openAppDetailSettings(cordova.activity)
                } else {
                    AppLaunchUtil.openBluetoothSetting(cordova.activity)
                }
                return true
            }
        }
        return false
    }

    /**
     * Runs the two permission requests in sequence and reports a single Boolean: location is
     * requested only from inside the Bluetooth admin grant callback, so refusing the first never
     * prompts for the second, and the callback fires exactly once per path shown here.
     */
    private fun requestBeaconPermissions(callback: ((it: Boolean) -> Unit)) {
        val permission1 = Manifest.permission.BLUETOOTH_ADMIN
        PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf(permission1), object : PermissionCallback {
            override fun onDenied(permission: String) {
                // -2 marks the Bluetooth admin refusal; the denied-permission notice is shown
                // before the caller's failure path runs.
                resultCode = -2
                KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                callback.invoke(false)
            }

            override fun onGranted() {
                // Requested only after the Bluetooth admin grant, so both permissions are in place
                // before any scan or connection starts.
                val permission2 = Manifest.permission.ACCESS_FINE_LOCATION
                PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf(permission2), object : PermissionCallback {
                    override fun onDenied(permission: String) {
                        // -3 marks the location refusal, which can be reached only after Bluetooth
                        // admin was granted.
                        resultCode = -3
                        KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                        callback.invoke(false)
                    }

                    override fun onGranted() {
                        // 1 is set only when both permissions are granted, and it is written
                        // before callback runs so the caller sees the new value.
                        resultCode = 1
                        callback.invoke(true)
                    }
                })

            }
        })
    }
}
