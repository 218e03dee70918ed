/*
 * Background service that, each time it is started, synchronizes the inbox of every account on a
 * new thread through MessagingController and then stops for that start request.
 */
package com.melletix.k9.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;

/** Polls the inbox of every account once for its unread count, then stops. */
public class PollService extends Service {
    public static void i(Context context) {
        context.startService(new Intent(context, PollService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the work is done on a new thread and this
        // method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessagingController controller = MessagingController.getInstance(PollService.this);
                for (Account account : Preferences.getPreferences(PollService.this).getAccounts()) {
                    // Accounts are synced one after another on this thread, each for its inbox
                    // folder only.
                    controller.synchronizeMailbox(account, account.getInboxFolderName(), null, null);
                }
                // Called only after the loop ends; a newer start request keeps the service
                // running.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
