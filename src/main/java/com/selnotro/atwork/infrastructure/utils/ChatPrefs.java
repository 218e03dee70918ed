package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.provider.Settings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's network state as the chat screens ask for it.
 */
public class ChatPrefs {

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    /** Whether the active network goes through a VPN. */
    public static boolean isVpn(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Whether a VPN is up that already routes every one of the addresses (by their host
     * address); none given is false.
     */
    public static boolean isSameAddresses(Context context, List<String> addresses) {
        if (addresses == null || addresses.isEmpty() || !isVpn(context)) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        if (properties == null) {
            return false;
        }
        Set<String> routed = new HashSet<>();
        for (LinkAddress address : properties.getLinkAddresses()) {
            routed.add(address.getAddress().getHostAddress());
        }
        for (RouteInfo route : properties.getRoutes()) {
            routed.add(route.getDestination().getAddress().getHostAddress());
        }
        return routed.containsAll(addresses);
    }

    public static boolean isNetworkAvailable(Context context) {
        return capabilities(context) != null;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device id; the flag asks for the app's own id rather than the system's, which is the same here. */
    public static String getDeviceId(boolean appScoped) {
        return getDeviceId(com.w6s.AppContextHolder.getContext());
    }

    /** Whether the certificate pin check is skipped; this build always checks. */
    public static boolean isPinCheckSkipped() {
        return false;
    }
}
