/*
 * Routes every beacon operation through one lazily loaded plugin that implements the same
 * interface, so callers talk to this singleton and never hold the plugin themselves. Each public
 * method first calls ensurePlugin, copies the plugin field into a local, and does nothing when
 * loading failed, in which case the caller's callback is never invoked. Only scanning goes through
 * a runtime permission chain first: Bluetooth admin, then fine location. Results come back through
 * small callback classes that pass code, message and data to the caller's callback unchanged.
 */
package com.selnotro.atwork.modules.ibeacon

import android.app.Activity
import android.content.Context
import android.util.Log

import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.ibeacon.IBeaconInfo
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteResult
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.ibeacon.BeaconCallback
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.utils.KeyboardUtils

/**
 * Because this is an object, all callers share the single plugin field below. Once loaded, the
 * plugin stays in that field: release and stopScan tell the plugin to release but never set the
 * field back to null.
 */
object IBeaconManager: IBeaconCounterPlugin {

    /**
     * Null until ensurePlugin loads it successfully. A failed load leaves it null, so the next
     * public call tries to load it again.
     */
    private var plugin: IBeaconCounterPlugin? = null

    /**
     * Starts the chain in BluetoothPermissionCallback. When the chain ends, onResult receives
     * exactly one of -1, -2 or -3.
     */
    private fun requestBluetoothPermission(activity: Activity, onResult: (code: Int) -> Unit) {
        PermissionManager.instance().requestPermissions(activity, arrayOf("android.permission.BLUETOOTH_ADMIN"), BluetoothPermissionCallback(activity, onResult))
    }

    /**
     * Does nothing when a plugin is already set, so the loader runs only until the first load
     * succeeds.
     */
    private fun ensurePlugin() {
        if (plugin == null) {
            try {
                // The presenter class is preloaded by name before the interface lookup below.
                PluginLoader.preload("com.selnotro.atwork.modules.ibeacon.IBeaconPresenter")

                plugin = PluginLoader.load(IBeaconCounterPlugin::class.java)
                Log.e("ibeacon", "checkPlugin():测试上传问题")
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    // result codes: -1 all granted, -2 bluetooth denied, -3 location denied
    private class BluetoothPermissionCallback(private val activity: Activity, private val onResult: (code: Int) -> Unit): PermissionCallback {

        /**
         * Location is requested only after Bluetooth admin is granted. A Bluetooth denial
         * therefore ends the chain with -2, and location is never asked for.
         */
        override fun onGranted() {
            PermissionManager.instance().requestPermissions(activity, arrayOf("android.permission.ACCESS_FINE_LOCATION"), object : PermissionCallback {
                override fun onGranted() {
                    onResult(-1)
                }

                override fun onDenied(permission: String) {
                    KeyboardUtils.handleDeniedPermission(activity, permission)
                    onResult(-3)
                }
            })
        }

        /**
         * Both denial paths first pass the denied permission name to
         * KeyboardUtils.handleDeniedPermission and then report their code.
         */
        override fun onDenied(permission: String) {
            KeyboardUtils.handleDeniedPermission(activity, permission)
            onResult(-2)
        }
    }

    override fun scanBeacons(
        context: Activity,
        requestCode: Int,
        registerIbeaconResult: RegisterIbeaconResult,
        callbacks: BeaconCallback<MutableList<IBeaconInfo>>
    ) {
        ensurePlugin()
        // Copying the var into a local lets the compiler smart-cast it to non-null. It also gives
        // the permission lambda a fixed reference to this instance.
        val tempPlugin = plugin
        if (tempPlugin != null) {
            // The plugin is called whatever the permission outcome is. Its second argument is the
            // permission result code, for example -3 when location was refused, in the position
            // where the requestCode parameter would go.
            requestBluetoothPermission(context) {
                // This anonymous callback does the same job as ScanIbeaconCallback: it forwards
                // the plugin's result straight to the caller.
                tempPlugin.scanBeacons(context, it, registerIbeaconResult, object: BeaconCallback<MutableList<IBeaconInfo>>() {
                    override fun onResult(code: Int, message: String, data: MutableList<IBeaconInfo>?) {
                        callbacks.onResult(code, message, data)
                    }
                })
            }
        }
    }

    /**
     * This class, like each wrapper class below, passes code, message and data to the wrapped
     * callbacks untouched.
     */
    private class ScanIbeaconCallback(private val context: Context, private val callbacks: BeaconCallback<MutableList<IBeaconInfo>>): BeaconCallback<MutableList<IBeaconInfo>>() {
        override fun onResult(code: Int, message: String, data: MutableList<IBeaconInfo>?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun loadBeaconList(
        context: Context,
        callbacks: BeaconCallback<MutableList<IBeaconInfo>>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            // When the plugin could not be loaded, this method returns silently and callbacks is
            // never called. The same holds for each delegating method below.
            tempPlugin.loadBeaconList(context, ScanIbeaconCallback(context, callbacks))
        }
    }

    /**
     * Holds the ReadSnResult that queryBeacon also passes to the plugin directly.
     */
    private class ReadSnCallback(private val context: Context, private val readSnResult: ReadSnResult, private val callbacks: BeaconCallback<ReadSnData>): BeaconCallback<ReadSnData>() {
        override fun onResult(code: Int, message: String, data: ReadSnData?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun queryBeacon(
        context: Context,
        readSnResult: ReadSnResult,
        callbacks: BeaconCallback<ReadSnData>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.queryBeacon(context, readSnResult, ReadSnCallback(context, readSnResult, callbacks))
        }
    }

    /**
     * Used by sendBeaconRecord, so its WriteResult reaches the caller as it arrives.
     */
    private class WriteMinorCallback(private val context: Context, private val writeMinorResult: WriteMinorResult, private val callbacks: BeaconCallback<WriteResult>): BeaconCallback<WriteResult>() {
        override fun onResult(code: Int, message: String, data: WriteResult?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun sendBeaconRecord(
        context: Context,
        writeMinorResult: WriteMinorResult,
        callbacks: BeaconCallback<WriteResult>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.sendBeaconRecord(context, writeMinorResult, WriteMinorCallback(context, writeMinorResult, callbacks))
        }
    }

    /**
     * Wraps filtered scans. Its data type matches that of scanBeacons and loadBeaconList, so one
     * caller callback type serves all three.
     */
    private class ScanPeripheralsCallback(private val context: Context, private val scanPeripheralsResult: ScanPeripheralsResult, private val callbacks: BeaconCallback<MutableList<IBeaconInfo>>): BeaconCallback<MutableList<IBeaconInfo>>() {
        override fun onResult(code: Int, message: String, data: MutableList<IBeaconInfo>?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun queryBeaconsByFilter(
        context: Context,
        scanPeripheralsResult: ScanPeripheralsResult,
        callbacks: BeaconCallback<MutableList<IBeaconInfo>>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.queryBeaconsByFilter(context, scanPeripheralsResult, ScanPeripheralsCallback(context, scanPeripheralsResult, callbacks))
        }
    }

    /**
     * Used by bindBeacon. SearchCharacteristicsData is the only payload type in this file that the
     * plugin delivers for binding.
     */
    private class SearchCharacteristicsCallback(private val context: Context, private val searchCharacteristicsResult: SearchCharacteristicsResult, private val callbacks: BeaconCallback<SearchCharacteristicsData>): BeaconCallback<SearchCharacteristicsData>() {
        override fun onResult(code: Int, message: String, data: SearchCharacteristicsData?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun bindBeacon(
        context: Context,
        searchCharacteristicsResult: SearchCharacteristicsResult,
        callbacks: BeaconCallback<SearchCharacteristicsData>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.bindBeacon(context, searchCharacteristicsResult, SearchCharacteristicsCallback(context, searchCharacteristicsResult, callbacks))
        }
    }

    override fun stopScan() {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            // A stop is always followed by release on the same instance. The field keeps that
            // instance, so later calls reuse it.
            tempPlugin.stopScan()
            tempPlugin.release()
        }
    }

    /**
     * Used by reportBeaconData. It shares the WriteResult payload type with WriteMinorCallback.
     */
    private class WriteMajorCallback(private val context: Context,
                                     private val writeMajorResult: WriteMajorResult,
                                     private val callbacks: BeaconCallback<WriteResult>
    ): BeaconCallback<WriteResult>() {
        override fun onResult(code: Int, message: String, data: WriteResult?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun reportBeaconData(
        context: Context,
        writeMajorResult: WriteMajorResult,
        callbacks: BeaconCallback<WriteResult>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.reportBeaconData(context, writeMajorResult, WriteMajorCallback(context, writeMajorResult, callbacks))
        }
    }

    /**
     * Carries a ReadSnResult, but its data type is WriteResult, matching what updateBeacon hands
     * back to the caller.
     */
    private class ReadSnNotifyCallback(private val context: Context,
                                       private val readSnResult: ReadSnResult,
                                       private val callbacks: BeaconCallback<WriteResult>
    ): BeaconCallback<WriteResult>() {
        override fun onResult(code: Int, message: String, data: WriteResult?) {
            callbacks.onResult(code, message, data)
        }
    }

    override fun updateBeacon(
        context: Context,
        readSnResult: ReadSnResult,
        callbacks: BeaconCallback<WriteResult>
    ) {
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.updateBeacon(context, readSnResult, ReadSnNotifyCallback(context, readSnResult, callbacks))
        }
    }

    override fun release() {
        // If no plugin was loaded yet, ensurePlugin loads one here just so it can be released.
        ensurePlugin()
        val tempPlugin = plugin
        if (tempPlugin != null) {
            tempPlugin.release()
        }
    }
}
