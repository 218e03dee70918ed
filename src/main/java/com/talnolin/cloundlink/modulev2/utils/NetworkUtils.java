/*
 * Reports connectivity from the active NetworkInfo of the ConnectivityManager obtained through
 * App.getContext. The NetworkType enum lists connection kinds.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.RequiresPermission;

import com.talnolin.cloundlink.App;

/**
 *
 * 网络工具类
 */
public final class NetworkUtils {

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm =
                (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both yield null, which isNetworkConnected reports
        // as disconnected.
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * Return whether network is connected.
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>}</p>
     *
     * @return {@code true}: connected<br>{@code false}: disconnected
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // The active network must be fully connected; one that is still connecting counts as
        // false.
        return info != null && info.isConnected();
    }

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

}
