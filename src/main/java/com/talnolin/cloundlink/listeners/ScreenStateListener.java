/*
 * Wraps a receiver registered in code for the screen-on, screen-off and user-present broadcasts,
 * and calls the matching callback method for each. register keeps only the newest receiver, so
 * unregister removes only the receiver from the most recent register call.
 */
package com.talnolin.cloundlink.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its callback when the screen goes off, comes on, or is unlocked. */
public class ScreenStateListener {

    public interface ScreenStateCallback {
        void onScreenOn();

        void onScreenOff();

        void onUnlocked();
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public ScreenStateListener(Context context) {
        this.context = context;
    }

    public void register(ScreenStateCallback callback) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    callback.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    callback.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    callback.onUnlocked();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Android delivers screen-on and screen-off broadcasts only to receivers registered in
        // code, not to ones declared in the manifest.
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // The null check makes unregister do nothing before register or on a repeat call. Clearing
        // the field afterwards avoids the IllegalArgumentException that unregisterReceiver throws
        // for a receiver that is not registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
