package com.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the terminal SDK's audio device receiver (the SDK, a device-side meeting engine, is not rebuilt):
 * CloudLinkService registers it for headset and Bluetooth changes; the engine's routing is not rebuilt.
 */
public class AudioDeviceAndroid extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
