package com.melletix.k9.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the connections of the accounts whose stores push new mail. The Exchange (EWS) store, the
 * only one built in, does not push, so the service stops as soon as it starts.
 */
public class PushService extends Service {
    public static void i(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
