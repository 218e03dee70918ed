package com.talnolin.cloundlink.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own IP address for the meeting SDK, and the microphone state kept across a phone call: the state
 * before the call (savedMuteState, isMuteBeforeCall) and the state the call forced (mobileMuted).
 */
public class AddressUtils {
    public static boolean mobileMuted;
    public static boolean savedMuteState;
    public static boolean isMuteBeforeCall;

    /** The first non-loopback address of the device, IPv6 when asked for, else IPv4; "" when there is none. */
    public static String getLocalIpAddress(boolean ipv6) {
        return ipv6 ? getLocalIpv6Address() : getLocalIpv4Address(false);
    }

    public static String getLocalIpv4Address(boolean allowLoopback) {
        return find(false, allowLoopback);
    }

    public static String getLocalIpv6Address() {
        return find(true, false);
    }

    private static String find(boolean ipv6, boolean allowLoopback) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!allowLoopback && address.isLoopbackAddress()) {
                        continue;
                    }
                    if (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logTagged("AddressUtils", "no address: " + e.getMessage());
        }
        return "";
    }
}
