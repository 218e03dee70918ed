package com.a1anwang.okble.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stand-in for the OKBLE library's iBeacon scanner (shortened name, the library is not served):
 * s() starts the platform's Bluetooth LE scan, t() stops it, and each advertisement that carries
 * an iBeacon (Apple's manufacturer data 0x02 0x15, then the uuid, major, minor and power) goes to
 * the listener set with r().
 */
public class b {

    /** Hears each iBeacon the scan finds. */
    public interface d {
        void a(a beacon);
    }

    private static final int APPLE = 0x004C;

    private d listener;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = null == record ? null : record.getManufacturerSpecificData(APPLE);
            if (null == data || data.length < 23 || data[0] != 0x02 || data[1] != 0x15 || null == listener) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
            String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString().toUpperCase();
            int major = buffer.getShort() & 0xFFFF;
            int minor = buffer.getShort() & 0xFFFF;
            listener.a(new a(result.getDevice(), result.getRssi(), uuid, major, minor));
        }
    };

    public b(Context context) {
    }

    public void r(d listener) {
        this.listener = listener;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return null == adapter ? null : adapter.getBluetoothLeScanner();
    }

    public void s() {
        BluetoothLeScanner scanner = scanner();
        if (null != scanner) {
            scanner.startScan(callback);
        }
    }

    public void t() {
        BluetoothLeScanner scanner = scanner();
        if (null != scanner) {
            scanner.stopScan(callback);
        }
    }
}
