package com.selnotro.atwork.infrastructure.model.ibeacon;

/** An iBeacon a scan found: the device, its signal (without the sign) and the beacon's uuid, major and minor. */
public class IbeaconDevice {

    public String address;

    public String name;

    public String rssi;

    public String platform;

    public String uuid;

    public String major;

    public String minor;
}
