/*
 * Reports connectivity changes. A receiver registered with getIntentFilter's filter handles each
 * connectivity broadcast: it reads the current network through getNetWorkType, stores the result
 * in W6sApplication.sNetWorkType, then tells the listener, if one was given. getNetWorkType can
 * also be called on its own to read the current state.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnotro.atwork.W6sApplication;

/**
 * Follows connectivity changes: each one updates W6sApplication.sNetWorkType and tells the listener.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public enum NetWorkType {
        WIFI,
        MOBILE,
        OTHER,
        NONE;

        /**
         * Any connected type counts as a network, OTHER included.
         */
        public boolean hasNetwork() {
            return this != NONE;
        }
    }

    public interface NetworkChangedListener {
        void onNetworkChanged(NetWorkType netWorkType);
    }

    private final NetworkChangedListener listener;

    public NetworkBroadcastReceiver(NetworkChangedListener listener) {
        this.listener = listener;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Returns NONE when there is no connectivity service or no connected active network. A
     * connected Wi-Fi or mobile network maps to its own value, and any other connected type maps
     * to OTHER.
     */
    public static NetWorkType getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetWorkType.MOBILE;
        }
        return NetWorkType.OTHER;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetWorkType netWorkType = getNetWorkType(context);
        // The shared field is set before the listener runs, so a listener that reads it sees the
        // new type.
        W6sApplication.sNetWorkType = netWorkType;
        if (listener != null) {
            listener.onNetworkChanged(netWorkType);
        }
    }
}
