package com.a1anwang.okble.c;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the OKBLE library's iBeacon (shortened name): the device that sends it (a), its key
 * (b: the device's address), major (c) and minor (d) in decimal, signal strength (e) and uuid (f).
 */
public class a {

    private final BluetoothDevice device;
    private final int rssi;
    private final String uuid;
    private final int major;
    private final int minor;

    public a(BluetoothDevice device, int rssi, String uuid, int major, int minor) {
        this.device = device;
        this.rssi = rssi;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public BluetoothDevice a() {
        return device;
    }

    public String b() {
        return device.getAddress();
    }

    public String c() {
        return String.valueOf(major);
    }

    public String d() {
        return String.valueOf(minor);
    }

    public int e() {
        return rssi;
    }

    public String f() {
        return uuid;
    }
}
