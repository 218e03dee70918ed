/*
 * Exposes door-lock actions to a Cordova page: execute maps four action names to wrappers that
 * first obtain location permission, then parse the raw argument text into a model where one is
 * needed, and hand it to DelingManager together with a handler wrapping the page's
 * CallbackContext. A parse failure fails the call before DelingManager is reached. If either
 * location permission is denied, a denial notice is shown and the action never runs. A new handler
 * object is created for each call and keeps only that call's CallbackContext.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.infrastructure.model.deling.DeleteLockRecordModel
import com.selnotro.atwork.infrastructure.model.deling.LockRecordQueryModel
import com.selnotro.atwork.infrastructure.model.deling.OpenDoorModel
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.deling.DeleteLockRecordCallback
import com.selnotro.atwork.infrastructure.plugin.deling.DeviceIdsCallback
import com.selnotro.atwork.infrastructure.plugin.deling.LockRecordCallback
import com.selnotro.atwork.infrastructure.plugin.deling.OpenDoorCallback
import com.selnotro.atwork.modules.deling.DelingManager
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import org.apache.cordova.CallbackContext

class CedarPlugin: ContactPlugin() {

    /**
     * This uses the same permission gate as the other wrappers, and parsing happens only after
     * both location permissions are granted, so malformed input is reported only then.
     */
    private fun deleteLockRecordWithPermission(json: String, callbackContext: CallbackContext) {
        requestLocationPermission {
            deleteLockRecord(json, callbackContext)
        }
    }

    private fun sendOpenDoor(openDoorModel: OpenDoorModel, callbackContext: CallbackContext) {
        // Like the other DelingManager calls here, this passes the application context from
        // AppContextHolder rather than the activity.
        DelingManager.openDoor(AppContextHolder.getContext(), openDoorModel, OpenDoorHandler(callbackContext))
    }

    private fun deleteLockRecord(json: String, callbackContext: CallbackContext) {
        // The model is the first element of the page's argument array. A null result fails the
        // call at once, and DelingManager is never reached.
        val deleteLockRecordModel = GsonHelper.parseJsonArrayText(json, DeleteLockRecordModel::class.java)
        if (deleteLockRecordModel == null) {
            callbackContext.error()
        } else {
            DelingManager.deleteLockRecord(AppContextHolder.getContext(), deleteLockRecordModel, DeleteLockRecordHandler(callbackContext))
        }
    }

    /**
     * This action takes no arguments, so rawArgs is never parsed for it.
     */
    private fun getDeviceIds(callbackContext: CallbackContext) {
        DelingManager.getDeviceIds(AppContextHolder.getContext(), DeviceIdsHandler(callbackContext))
    }

    private fun getLockRecord(json: String, callbackContext: CallbackContext) {
        // This follows the same parse-or-fail pattern as deleteLockRecord, with the query model
        // read from the first array element.
        val lockRecordQueryModel = GsonHelper.parseJsonArrayText(json, LockRecordQueryModel::class.java)
        if (lockRecordQueryModel == null) {
            callbackContext.error()
        } else {
            DelingManager.getLockRecord(AppContextHolder.getContext(), lockRecordQueryModel, LockRecordHandler(callbackContext))
        }
    }

    private fun openDoor(json: String, callbackContext: CallbackContext) {
        // Parsing is done here and sendOpenDoor only makes the call, so a null model never reaches
        // it.
        val openDoorModel = GsonHelper.parseJsonArrayText(json, OpenDoorModel::class.java)
        if (openDoorModel == null) {
            callbackContext.error()
        } else {
            sendOpenDoor(openDoorModel, callbackContext)
        }
    }

    private fun getDeviceIdsWithPermission(callbackContext: CallbackContext) {
        requestLocationPermission {
            getDeviceIds(callbackContext)
        }
    }

    private fun getLockRecordWithPermission(json: String, callbackContext: CallbackContext) {
        requestLocationPermission {
            getLockRecord(json, callbackContext)
        }
    }

    private fun openDoorWithPermission(json: String, callbackContext: CallbackContext) {
        requestLocationPermission {
            openDoor(json, callbackContext)
        }
    }


    /**
     * Fine location is requested first, and coarse location is asked for in a second request only
     * once that is granted, so callback runs only after both grants. A denial at either step shows
     * the denied permission through KeyboardUtils and drops callback, so the pending call gets no
     * result from this path.
     */
    private fun requestLocationPermission(callback: ()-> Unit) {
        PermissionManager.getInstance().requestPermissions(
            cordova.activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionCallback {
                override fun onDenied(permission: String) {
                    KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                }

                override fun onGranted() {
                    PermissionManager.getInstance().requestPermissions(
                        cordova.activity,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), object : PermissionCallback {
                            override fun onDenied(permission: String) {
                                KeyboardUtils.showPermissionDenied(cordova.activity, permission)
                            }

                            override fun onGranted() {
                                callback()
                            }
                        })
                }
            })
    }

    /**
     * This is the raw-string overload, so arguments reach the parsers as the array's text. Unknown
     * actions return false, which Cordova reports to the caller as an invalid action.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        // Action names are compared case-sensitively with ==, so for example "opendoor" matches
        // nothing and ends at return false.
        if ("openDoor" == action) {
            openDoorWithPermission(rawArgs, callbackContext)
            // True is returned as soon as the request is started, and the result reaches the page
            // later through callbackContext.
            return true
        }
        if ("getDeviceIds" == action) {
            getDeviceIdsWithPermission(callbackContext)
            return true
        }
        if ("getLockRecord" == action) {
            getLockRecordWithPermission(rawArgs, callbackContext)
            return true
        }
        if ("deleteLockRecord" == action) {
            deleteLockRecordWithPermission(rawArgs, callbackContext)
            return true
        }
        return false
    }

    /**
     * Holds the CallbackContext of one openDoor call, and sendOpenDoor makes one instance per
     * call.
     */
    class OpenDoorHandler(private val callbackContext: CallbackContext): OpenDoorCallback {

    }

    class DeleteLockRecordHandler(private val callbackContext: CallbackContext) : DeleteLockRecordCallback {

    }

    class DeviceIdsHandler(private val callbackContext: CallbackContext) : DeviceIdsCallback {

    }

    class LockRecordHandler(private val callbackContext: CallbackContext) :
        LockRecordCallback {

    }

}
