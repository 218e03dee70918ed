package com.talnolin.cloundlink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolin.cloundlink.utils.CommonUtils2;

/** The device's network coming and going, told to the module's screens as "com.talnolin.cloundlink.networkstate". */
public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final String TAG = "NetWorkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.networkstate", CommonUtils2.isNetworkReady());
    }
}
