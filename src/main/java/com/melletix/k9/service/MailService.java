/*
 * Background service that, each time it is started, asks MessagingController to check mail for
 * every configured account and then stops for that start request.
 */
package com.melletix.k9.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;

/** Checks the mail of every account each time it is started, then stops. */
public class MailService extends Service {
    public static void n(Context context, Integer wakeLockId) {
        context.startService(new Intent(context, MailService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (Account account : Preferences.getPreferences(this).getAccounts()) {
            // Runs on the main thread, one account after another, so onStartCommand returns only
            // after every checkMail call has returned.
            MessagingController.getInstance(this).checkMail(this, account, false, false, null);
        }
        // Stopping with this startId lets a newer start request keep the service alive.
        stopSelf(startId);
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
