package com.talnolin.cloundlink.utils;

public class AddressUtils {
    public String mobileMuted;
    public String isMuteBeforeCall;
    public String savedMuteState;
    public static String getLocalIpAddress(boolean a0) { return null; }
    public static String getLocalIpv4Address(boolean a0) { return null; }
    public static String getLocalIpv6Address() { return null; }
}
