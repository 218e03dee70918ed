/*
 * Implements the IBeaconCounterPlugin operations on Android Bluetooth in two parts: timed scans
 * that report nearby devices as IbeaconDevice lists, and a GATT connection to one device whose
 * characteristics are read and written. The scan entry points (scanBeacons, queryBeaconsByFilter,
 * loadBeaconList) each keep one active callback, create a fresh beaconScanner wired to
 * beaconListener, and post scanRunnable to report what was collected once a delay has passed.
 * bindBeacon connects by MAC address, and GattCallback turns every GATT event into a numbered
 * Message for gattHandler, so discovery, reads and write results are handled on the handler's
 * thread. The write entry points need an earlier bind, record their kind in pendingOperation, and
 * finish when gattHandler gets message 2, 3 or 5. release tears down the connection and the
 * scanner, and stopScan, autoRelease and disconnects all go through it.
 */
package com.selnotro.atwork.modules.ibeacon

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.model.ibeacon.CharacteristicUuids
import com.selnotro.atwork.infrastructure.model.ibeacon.IbeaconDevice
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteResult
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.BeaconCallback
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry
import kotlin.math.abs

class IBeaconPresenter : PluginRegistry(), IBeaconCounterPlugin {
    private var appContext: Context? = null

    /**
     * Only one of ibeaconCallbacks, scanCallbacks and registerCallbacks is set at a time, because
     * each scan entry point nulls the other two; scanRunnable picks its branch by which one is
     * set.
     */
    private var ibeaconCallbacks: BeaconCallback<List<IbeaconDevice>>? = null
    private var scanCallbacks: BeaconCallback<List<IbeaconDevice>>? = null
    private var searchCallbacks: BeaconCallback<CharacteristicUuids>? = null
    /**
     * The three write callbacks are set by their entry points and never cleared, so a later
     * disconnect still notifies callers from earlier operations.
     */
    private var readSnCallbacks: BeaconCallback<WriteResult>? = null
    private var writeMinorCallbacks: BeaconCallback<WriteResult>? = null
    private var writeMajorCallbacks: BeaconCallback<WriteResult>? = null
    private var registerCallbacks: BeaconCallback<List<IbeaconDevice>>? = null

    private var gattCallback: GattCallback? = null

    private var beaconScanner: com.a1anwang.okble.c.b? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private var gattCharacteristic: BluetoothGattCharacteristic? = null
    private var readSnParam: ReadSnResult? = null
    private var writeMinorParam: WriteMinorResult? = null
    private var writeMajorParam: WriteMajorResult? = null


    private var registerResult: RegisterIbeaconResult? = null
    /**
     * Defaults to true and changes only when queryBeaconsByFilter passes a value, which then also
     * holds for later loadBeaconList reports.
     */
    private var autoRelease: Boolean = true
    /**
     * Lets the register branch of scanRunnable report at most once per scanBeacons call.
     */
    private var registerPending: Boolean = true
    /**
     * Kept across calls, so queryBeaconsByFilter may reuse a timeout given earlier when only
     * maxCount is passed.
     */
    private var scanTimeoutSeconds: Int = 0
    private var timeLimited: Boolean = false
    /**
     * Zero, the default, and any negative value mean no limit; set only by queryBeaconsByFilter
     * and also applied to loadBeaconList reports.
     */
    private var maxDeviceCount: Int = 0

    /**
     * Delay before scanRunnable reports, capped at 5000 ms by the callers; at its default of 0 the
     * report is posted with no delay.
     */
    private var scanDurationMs: Long = 0
    private val restartIntervalMs: Long = 15000

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * presenter, so the posted runnables run on that thread.
     */
    private val delayHandler = Handler()
    private val restartHandler = Handler()

    /**
     * Holds "writeSn", "writeMajor", "writeMinor" or "" for none; it is cleared on messages 2, 3
     * and 5 so that only the matching callback hears a result.
     */
    private var pendingOperation: String = ""
    /**
     * Cached hex of the last characteristic read, returned by queryBeacon; release does not clear
     * it, so it can come from an earlier device.
     */
    private var readValue: String? = null

    /**
     * The same list instance is passed to every scan callback and cleared on the next report or
     * init, so a caller that keeps the reference sees its contents change.
     */
    val scanResults = ArrayList<IbeaconDevice>()
    private var currentBeacons = com.a1anwang.okble.b<String?, com.a1anwang.okble.c.a>()
    private var nextBeacons = com.a1anwang.okble.b<String?, com.a1anwang.okble.c.a>()

    private val EXPECTED_CHARACTERISTIC_COUNT = 9

    /**
     * Each beacon the scanner reports is put into both currentBeacons and nextBeacons, with
     * beacon.b() as the first argument.
     */
    private val beaconListener: com.a1anwang.okble.c.b.d = object : com.a1anwang.okble.c.b.d {
        override fun a(beacon: com.a1anwang.okble.c.a) {
            nextBeacons.c(beacon.b(), beacon)
            currentBeacons.c(beacon.b(), beacon)
        }
    }

    /**
     * Returns true only when a default adapter exists and is enabled, and it records the context
     * in appContext either way. When Bluetooth is off or missing it returns false, showing the
     * enable prompt or the no-hardware toast only if showAlert is set.
     */
    private fun tryStartBluetoothScan(context: Context, showAlert: Boolean, runSilently: Boolean): Boolean {
        appContext = context
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            if (adapter.isEnabled) {
                // A scanner is created here, with restartScan scheduled, only when runSilently is
                // true; scanBeacons passes false and builds its own scanner afterwards.
                if (runSilently) {
                    beaconScanner = com.a1anwang.okble.c.b(context)
                    beaconScanner!!.r(beaconListener)
                    beaconScanner!!.s()
                    restartHandler.postDelayed(
                        { this.restartScan() }, restartIntervalMs
                    )
                }
                return true
            }
            if (showAlert) {
                AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC).setTitleText("提示")
                    .setContentText("蓝牙未打开，是否需要打开蓝牙？")
                    .setPositiveListener(EnableBluetoothPromptListener(adapter)).show()
            }
        } else if (showAlert) {
            Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
        }
        return false
    }

    // Clears the collected beacons and schedules the next round
    fun restartScan() {
        // Each call posts one more run of itself after restartIntervalMs, so once started it
        // repeats every 15 seconds; calling it again from outside starts a second chain.
        currentBeacons.a()
        currentBeacons = nextBeacons
        currentBeacons.a()
        restartHandler.postDelayed(
            { this.restartScan() }, restartIntervalMs
        )
    }

    // Reports the beacons collected so far to the pending register or scan request
    private val scanRunnable: Runnable = object : Runnable {
        override fun run() {
            // The register branch keeps only beacons whose f() value matches one of
            // registerResult.uuids, compared as lowercase strings; if the uuids list holds the
            // same value twice, a matching beacon is added twice.
            if (registerCallbacks != null && registerPending) {
                scanResults.clear()
                for (i in 0 until currentBeacons.d()) {
                    for (j in 0 until registerResult!!.uuids!!.size) {
                        if (currentBeacons.b(i).f().toString().lowercase().equals(
                                registerResult!!.uuids!![j].lowercase()
                            )
                        ) {
                            val device = IbeaconDevice()
                            device.address = currentBeacons.b(i).a().address
                            device.name = currentBeacons.b(i).a().name
                            // Signal strength is reported without its sign: an e() of -67 becomes
                            // "67".
                            device.rssi = abs(currentBeacons.b(i).e()).toString()
                            device.platform = "android"
                            device.uuid = currentBeacons.b(i).f()
                            device.major = currentBeacons.b(i).c()
                            device.minor = currentBeacons.b(i).d()
                            // Entries whose major and minor are both "0" are dropped, while either
                            // one being non-zero keeps the entry.
                            if (device.major != "0" || device.minor != "0") {
                                scanResults.add(device)
                            }
                        }
                    }
                }
                val regResult = WriteResult()
                regResult.code = 1
                regResult.message = "注册成功"
                // Register results are reported with -1 as the code, while the scan branch below
                // uses 1.
                registerCallbacks!!.onResult(-1, "", scanResults)
                registerPending = false
            } else if (scanCallbacks != null || ibeaconCallbacks != null) {
                scanResults.clear()
                for (i in 0 until currentBeacons.d()) {
                    val device = IbeaconDevice()
                    device.address = currentBeacons.b(i).a().address
                    device.name = currentBeacons.b(i).a().name
                    device.rssi = abs(currentBeacons.b(i).e()).toString()
                    device.platform = "android"
                    device.uuid = currentBeacons.b(i).f()
                    device.major = currentBeacons.b(i).c()
                    device.minor = currentBeacons.b(i).d()
                    if (device.major != "0" || device.minor != "0") {
                        scanResults.add(device)
                    }
                    // A maxDeviceCount below 1 means no limit. For example, with 3 the loop breaks
                    // once three entries have been collected.
                    if (1 <= maxDeviceCount && scanResults.size >= maxDeviceCount) break
                }
                if (scanCallbacks != null) {
                    scanCallbacks!!.onResult(1, "", scanResults)
                    if (autoRelease) {
                        release()
                        return
                    }
                }
                if (ibeaconCallbacks != null) {
                    ibeaconCallbacks!!.onResult(1, "", scanResults)
                    if (autoRelease) {
                        release()
                        return
                    }
                }
            }
        }
    }

    /**
     * Uses the gattCallback field, so callers must set it first, as bindBeacon does. The
     * BluetoothGatt returned by connectGatt is kept for later reads and writes, and autoConnect
     * false means a direct connection attempt. When Bluetooth is off or missing, only a toast is
     * shown and no callback is invoked.
     */
    fun connectDevice(context: Context, address: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            if (adapter.isEnabled) {
                bluetoothGatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback)
            } else {
                Toast.makeText(context, "蓝牙未打开", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs after service discovery (message 1). For every service with exactly
     * EXPECTED_CHARACTERISTIC_COUNT characteristics, it reports the UUIDs at indexes 2, 3 and 6 as
     * major, minor and sn to searchCallbacks. When searchCallbacks is null, nothing is reported or
     * read.
     */
    fun extractCharacteristicUuids(gattServices: List<BluetoothGattService>) {
        val size = gattServices.size
        for (i in 0 until size) {
            if (gattServices[i].characteristics.size == EXPECTED_CHARACTERISTIC_COUNT) {
                val characteristics = gattServices[i].characteristics
                if (searchCallbacks != null) {
                    val searchResult = CharacteristicUuids()
                    val charSize = characteristics.size
                    var uuid8: String? = ""
                    var uuid7: String? = ""
                    var uuid2: String? = ""
                    for (char in 0 until charSize) {
                        when (char) {
                            2 -> {
                                gattCharacteristic = characteristics[char]
                                uuid8 = gattCharacteristic!!.uuid.toString()
                            }
                            3 -> {
                                gattCharacteristic = characteristics[char]
                                uuid7 = gattCharacteristic!!.uuid.toString()
                            }
                            6 -> {
                                gattCharacteristic = characteristics[char]
                                uuid2 = gattCharacteristic!!.uuid.toString()
                                // The read result comes back through onCharacteristicRead as
                                // message 6 and ends up in readValue for queryBeacon;
                                // gattCharacteristic is left pointing at this index-6 entry.
                                bluetoothGatt!!.readCharacteristic(gattCharacteristic)
                            }
                        }
                    }
                    searchResult.majorUuid = uuid8
                    searchResult.minorUuid = uuid7
                    searchResult.snUuid = uuid2
                    // Sent once for each matching service, so a device with two
                    // nine-characteristic services invokes the callback twice.
                    searchCallbacks!!.onResult(1, "", searchResult)
                }
            }
        }
    }

    // Writes the pending value: major to characteristic 2, minor to 3, sn to 6
    fun writeCharacteristicValue(gattServices: List<BluetoothGattService>) {
        val size = gattServices.size
        for (i in 0 until size) {
            if (gattServices[i].characteristics.size == EXPECTED_CHARACTERISTIC_COUNT) {
                val characteristics = gattServices[i].characteristics
                when (pendingOperation) {
                    "writeMinor" ->
                        if (writeMinorParam != null) {
                            val characteristic = characteristics[3]
                            // Notification is enabled before the write, but
                            // onCharacteristicChanged ignores any notifications that arrive.
                            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
                            if (writeMinorParam!!.minor != null) {
                                characteristic.value = com.a1anwang.okble.a.c(writeMinorParam!!.minor)
                                bluetoothGatt!!.writeCharacteristic(characteristic)
                            } else {
                                Toast.makeText(appContext, "minor为空", Toast.LENGTH_SHORT).show()
                            }
                        }
                    "writeSn" -> if (readSnParam != null) {
                        val characteristic = characteristics[6]
                        bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
                        if (readSnParam!!.sn != null) {
                            characteristic.value = com.a1anwang.okble.a.c(readSnParam!!.sn)
                            bluetoothGatt!!.writeCharacteristic(characteristic)
                        } else {
                            Toast.makeText(appContext, "sn为空", Toast.LENGTH_SHORT).show()
                        }
                    }
                    "writeMajor" ->                         //写major
                        if (writeMajorParam != null) {
                            val characteristic = characteristics[2]
                            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
                            if (writeMajorParam!!.major != null) {
                                characteristic.value = com.a1anwang.okble.a.c(writeMajorParam!!.major)
                                bluetoothGatt!!.writeCharacteristic(characteristic)
                            } else {
                                Toast.makeText(appContext, "major为空", Toast.LENGTH_SHORT).show()
                            }
                        }
                }
            }
        }
    }

    /**
     * Receives every GattCallback event, which Android delivers off the main thread, and handles
     * it on this Handler's Looper. The order is 4 connected → discoverServices → 1 discovered →
     * characteristics read → 6 value cached; 2 and 3 carry write outcomes, and 5 means
     * disconnected.
     */
    private val gattHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> if (bluetoothGatt != null) {
                    extractCharacteristicUuids(bluetoothGatt!!.services)
                }
                2 -> {
                    val finishedOperation = pendingOperation
                    pendingOperation = ""
                    val onSuccess = WriteResult()
                    onSuccess.code = 1
                    onSuccess.message = "写入成功"
                    // Only the callback of the operation that just finished is notified.
                    if (readSnCallbacks != null && finishedOperation == "writeSn") {
                        // The outer code is 1 for both success and failure; only the WriteResult
                        // payload's code (1 or 0) tells them apart.
                        readSnCallbacks!!.onResult(1, "", onSuccess)
                    }
                    if (writeMajorCallbacks != null && finishedOperation == "writeMajor") {
                        writeMajorCallbacks!!.onResult(1, "", onSuccess)
                    }
                    if (writeMinorCallbacks != null && finishedOperation == "writeMinor") {
                        writeMinorCallbacks!!.onResult(1, "", onSuccess)
                    }
                }
                3 -> {
                    val finishedOperation = pendingOperation
                    pendingOperation = ""
                    val onFailure = WriteResult()
                    onFailure.code = 0
                    onFailure.message = "写入失败"
                    if (readSnCallbacks != null && finishedOperation == "writeSn") {
                        readSnCallbacks!!.onResult(1, "", onFailure)
                    }
                    if (writeMajorCallbacks != null && finishedOperation == "writeMajor") {
                        writeMajorCallbacks!!.onResult(1, "", onFailure)
                    }
                    if (writeMinorCallbacks != null && finishedOperation == "writeMinor") {
                        writeMinorCallbacks!!.onResult(1, "", onFailure)
                    }
                }
                4 -> bluetoothGatt?.discoverServices()
                // release runs before the callbacks, so bluetoothGatt and searchCallbacks are
                // already null here. The callbacks are notified only if appContext was set, which
                // happens in init or tryStartBluetoothScan and not in bindBeacon. Every write
                // callback still held is notified, whatever operation was pending.
                5 -> {
                    release()
                    if (appContext != null) {
                        Toast.makeText(appContext, "设备连接已断开", Toast.LENGTH_SHORT).show()
                        pendingOperation = ""
                        val onDisconnect = WriteResult()
                        onDisconnect.code = 0
                        onDisconnect.message = "请到蓝牙连接设备"
                        if (readSnCallbacks != null) {
                            readSnCallbacks!!.onResult(1, "", onDisconnect)
                        }
                        if (writeMajorCallbacks != null) {
                            writeMajorCallbacks!!.onResult(1, "", onDisconnect)
                        }
                        if (writeMinorCallbacks != null) {
                            writeMinorCallbacks!!.onResult(1, "", onDisconnect)
                        }
                    }
                }
                6 -> {
                    val hexString = msg.obj as String
                    // An empty read keeps the previous readValue.
                    if (!TextUtils.isEmpty(hexString)) {
                        readValue = hexString
                    }
                }
            }
        }
    }

    /**
     * A nested class, not an inner one, so it holds only the handler and reaches the presenter
     * only through messages.
     */
    class GattCallback(private val handler: Handler) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("GATT", "ibeacon已连接")
                val msg = Message()
                msg.what = 4
                handler.sendMessage(msg)
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("GATT", "ibeacon断开连接")
                val msg = Message()
                msg.what = 5
                handler.sendMessage(msg)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val msg = Message()
                msg.what = 1
                handler.sendMessage(msg)
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            // Throws if the framework passes a null characteristic. Bytes are hex-encoded with
            // toHex, so [0x0A, 0xFF] is sent as "0aff"; the a.d(hex) result is only logged.
            val values = characteristic!!.value
            Log.e("GATT", "uuid=" + characteristic.uuid)
            if (values != null && values.isNotEmpty()) {
                val hex = toHex(values)
                val set = com.a1anwang.okble.a.d(hex)
                val msg = Message()
                msg.what = 6
                msg.obj = hex
                handler.sendMessage(msg)
                Log.e("GATT", "$hex【ibeacon读取】$set")
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("GATT", "ibeacon写入成功")
                val msg = Message()
                msg.what = 2
                handler.sendMessage(msg)
            } else {
                val msg = Message()
                msg.what = 3
                handler.sendMessage(msg)
                Log.e("GATT", "ibeacon写入失败")
            }
        }
    }

    /**
     * Sets registerCallbacks and registerPending so that scanRunnable takes its register branch.
     * If uuids is null or empty, the caller's errorCode is returned with null data and nothing is
     * scanned.
     */
    override fun scanBeacons(context: Activity, errorCode: Int, registerIbeaconResult: RegisterIbeaconResult, callbacks: BeaconCallback<List<IbeaconDevice>>) {
        registerResult = registerIbeaconResult
        ibeaconCallbacks = null
        scanCallbacks = null
        registerCallbacks = callbacks
        registerPending = true
        val uuids = registerIbeaconResult.uuids
        if (uuids != null && !uuids.isEmpty()) {
            if (registerIbeaconResult.timeout != null) {
                timeLimited = false
                scanTimeoutSeconds = registerIbeaconResult.timeout!!
                // The timeout is given in seconds and capped at 5 seconds: a timeout of 3 gives
                // 3000 ms, and 10 gives 5000 ms. Without a timeout, the previous scanDurationMs is
                // reused.
                scanDurationMs =
                    if (scanTimeoutSeconds > 5) 5000 else scanTimeoutSeconds * 1000
                        .toLong()
            }
            // With Bluetooth off or missing, the prompt or toast is shown and execution still
            // continues to the release and fresh-scanner path below.
            val scanStarted = tryStartBluetoothScan(context, true, false)
            if (scanStarted) {
                // If beacons from an earlier scan are still held, the report goes out after 1
                // second and no new scanner is created; registerCallbacks was set above, so that
                // check always passes here.
                if (currentBeacons.d() > 0 && registerCallbacks != null) {
                    scanDurationMs = 1000
                    delayHandler.postDelayed(scanRunnable, scanDurationMs)
                    return
                }
            }
            // release drops any bound GATT connection and its search callback before the new
            // scanner starts.
            release()
            beaconScanner = com.a1anwang.okble.c.b(context)
            beaconScanner!!.r(beaconListener)
            beaconScanner!!.s()
            delayHandler.postDelayed(scanRunnable, scanDurationMs)
        } else {
            callbacks.onResult(errorCode, "请传入ibeacon uuid值", null)
        }
    }

    /**
     * Sets scanCallbacks and applies the optional autoRelease, timeout and maxCount, then init
     * starts the scan and posts the report. Example: timeout 8 and maxCount 3 give a 5000 ms delay
     * and at most three entries.
     */
    override fun queryBeaconsByFilter(context: Context, scanPeripheralsResult: ScanPeripheralsResult, callbacks: BeaconCallback<List<IbeaconDevice>>) {
        registerCallbacks = null
        ibeaconCallbacks = null
        scanCallbacks = callbacks
        if (scanPeripheralsResult.autoRelease != null) {
            autoRelease = scanPeripheralsResult.autoRelease!!
        }
        if (scanPeripheralsResult.timeout != null) {
            scanTimeoutSeconds = scanPeripheralsResult.timeout!!
            scanDurationMs =
                if (scanTimeoutSeconds > 5) 5000 else scanTimeoutSeconds * 1000.toLong()
        }
        if (scanPeripheralsResult.maxCount != null) {
            maxDeviceCount = scanPeripheralsResult.maxCount!!
            // The duration is recomputed when a timeout or maxCount is given. Without either,
            // the previous scanDurationMs stays in place.
            scanDurationMs =
                if (scanTimeoutSeconds > 5) 5000 else scanTimeoutSeconds * 1000.toLong()
        }
        init(context)
    }

    /**
     * Always uses a fixed 5-second delay and ignores any earlier timeout, but keeps maxDeviceCount
     * and autoRelease from the last queryBeaconsByFilter call.
     */
    override fun loadBeaconList(context: Context, callbacks: BeaconCallback<List<IbeaconDevice>>) {
        ibeaconCallbacks = callbacks
        scanCallbacks = null
        registerCallbacks = null
        scanDurationMs = 5000
        init(context)
    }

    /**
     * Needs a connection from bindBeacon; without one, it fails at once with code 0 and null data.
     * The sn is written to characteristic index 6, and the result arrives through gattHandler
     * message 2, 3 or 5.
     */
    override fun updateBeacon(context: Context, readSnResult: ReadSnResult, callbacks: BeaconCallback<WriteResult>) {
        readSnCallbacks = callbacks
        readSnParam = readSnResult
        if (bluetoothGatt != null) {
            pendingOperation = "writeSn"
            writeCharacteristicValue(bluetoothGatt!!.services)
        } else {
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Connects to the given MAC and reports the characteristic UUIDs once discovery finishes,
     * through extractCharacteristicUuids. A fresh GattCallback is built so the events reach
     * gattHandler. An invalid address fails at once and clears searchCallbacks.
     */
    override fun bindBeacon(context: Context, searchCharacteristicsResult: SearchCharacteristicsResult, callbacks: BeaconCallback<CharacteristicUuids>) {
        if (!TextUtils.isEmpty(searchCharacteristicsResult.mac)) {
            searchCallbacks = callbacks
            // The mac must be a valid Bluetooth address before connecting. An empty mac returns
            // without invoking the callback.
            if (BluetoothAdapter.checkBluetoothAddress(searchCharacteristicsResult.mac)) {
                gattCallback = GattCallback(gattHandler)
                connectDevice(context, searchCharacteristicsResult.mac!!)
            } else {
                searchCallbacks!!.onResult(0, "请传入android设备的mac地址", null)
                searchCallbacks = null
            }
        }
    }

    /**
     * Never contacts the device: it returns readValue as cached by the last index-6 read after a
     * bind, or code 0 if nothing non-empty has been read.
     */
    override fun queryBeacon(context: Context, readSnResult: ReadSnResult, callbacks: BeaconCallback<SnResult>) {
        if (!TextUtils.isEmpty(readValue)) {
            val readData = SnResult()
            readData.sn = readValue
            callbacks.onResult(1, "", readData)
        } else {
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Writes the minor value to characteristic index 3 over the bound connection; it has the same
     * preconditions and result path as updateBeacon.
     */
    override fun sendBeaconRecord(context: Context, writeMinorResult: WriteMinorResult, callbacks: BeaconCallback<WriteResult>) {
        writeMinorCallbacks = callbacks
        writeMinorParam = writeMinorResult
        if (bluetoothGatt != null) {
            pendingOperation = "writeMinor"
            writeCharacteristicValue(bluetoothGatt!!.services)
        } else {
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Writes the major value to characteristic index 2 over the bound connection; it has the same
     * preconditions and result path as updateBeacon.
     */
    override fun reportBeaconData(context: Context, writeMajorResult: WriteMajorResult, callbacks: BeaconCallback<WriteResult>) {
        writeMajorCallbacks = callbacks
        writeMajorParam = writeMajorResult
        if (bluetoothGatt != null) {
            pendingOperation = "writeMajor"
            writeCharacteristicValue(bluetoothGatt!!.services)
        } else {
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    override fun stopScan() {
        release()
    }

    /**
     * Drops the bound connection and its search callback, also one of a bind that found Bluetooth
     * off, then stops the scanner.
     */
    override fun release() {
        // Pending scanRunnable or restartScan posts are not removed here, so a report already
        // scheduled still runs after release; beaconScanner also keeps its reference.
        currentBeacons.a()
        if (bluetoothGatt != null) {
            // disconnect comes before close; nulling the field makes the write entry points and
            // message 1 treat the device as unbound.
            bluetoothGatt!!.disconnect()
            bluetoothGatt!!.close()
            bluetoothGatt = null
        }
        searchCallbacks = null
        if (beaconScanner != null) {
            beaconScanner!!.t()
        }
    }

    /**
     * Registers this presenter as the only implementation of IBeaconCounterPlugin, the single
     * entry in the returned map.
     */
    override fun createPlugins(): Map<Class<out Plugin>, Plugin>? {
        val plugins: MutableMap<Class<out Plugin>, Plugin> = HashMap()
        plugins[IBeaconCounterPlugin::class.java] = this
        return plugins
    }

    /**
     * Shared start step for queryBeaconsByFilter and loadBeaconList. It clears old results,
     * replaces any earlier scanner, and posts scanRunnable after scanDurationMs when a scan or
     * list callback is set. When Bluetooth is off, it shows the enable prompt and fails the
     * callbacks with code 0 at once; enabling from the prompt does not restart the scan.
     */
    fun init(context: Context) {
        scanResults.clear()
        currentBeacons.a()
        appContext = context
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            if (adapter.isEnabled) {
                // The earlier scanner gets t() before it is replaced, so repeated calls do not
                // leave the old listener attached.
                beaconScanner?.t()
                beaconScanner = com.a1anwang.okble.c.b(context)
                beaconScanner!!.r(beaconListener)
                beaconScanner!!.s()
                gattCallback = GattCallback(gattHandler)
                if (ibeaconCallbacks != null) {
                    delayHandler.postDelayed(scanRunnable, scanDurationMs)
                } else if (scanCallbacks != null) {
                    delayHandler.postDelayed(scanRunnable, scanDurationMs)
                }
            } else {
                AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC).setTitleText("提示")
                    .setContentText("蓝牙未打开，是否需要打开蓝牙？").setPositiveListener(EnableBluetoothListener(adapter)).show()
                if (ibeaconCallbacks != null) {
                    ibeaconCallbacks!!.onResult(0, "请打开蓝牙权限", null)
                }
                if (scanCallbacks != null) {
                    scanCallbacks!!.onResult(0, "请打开蓝牙权限", null)
                }
            }
        } else {
            if (ibeaconCallbacks != null) {
                ibeaconCallbacks!!.onResult(0, "请打开蓝牙权限", null)
            }
            if (scanCallbacks != null) {
                scanCallbacks!!.onResult(0, "请打开蓝牙权限", null)
            }
            Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns the adapter on when the prompt from init is confirmed; the caller must start the scan
     * again afterwards.
     */
    private class EnableBluetoothListener(private val adapter: BluetoothAdapter) : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(dialog: AlertDialogActions) {
            adapter.enable()
        }
    }

    /**
     * Same action as EnableBluetoothListener, but used by the prompt in tryStartBluetoothScan.
     */
    private class EnableBluetoothPromptListener(private val adapter: BluetoothAdapter) : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(dialog: AlertDialogActions) {
            adapter.enable()
        }
    }

    companion object {
        private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        /**
         * Produces two lowercase hex digits per byte, most significant nibble first. A negative
         * byte is shifted into 0..255 first, so -86 becomes 170 and gives "aa", while 0x3C gives
         * "3c". An empty array gives "".
         */
        fun toHex(bytes: ByteArray): String {
            val result = StringBuilder(bytes.size * 2)
            for (element in bytes) {
                var value = element.toInt()
                if (value < 0) value += 256
                result.append(HEX_DIGITS[value shr 4])
                result.append(HEX_DIGITS[value and 0x0f])
            }
            return result.toString()
        }
    }
}
