package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's local address setting (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLocalAddress {
    private String ipAddress;

    public TsdkLocalAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getIpAddress() { return ipAddress; }
}
