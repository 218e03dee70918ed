/*
 * Keeps a foreground notification alive through BeforeServiceNotifier: it is shown when the
 * service is created, shown again on each start with an intent, and cancelled on destroy. A start
 * with a null intent returns START_NOT_STICKY and skips the notification call.
 */
package com.talnolin.cloundlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talnolin.cloundlink.manager.BeforeServiceNotifier;
import com.talnolin.cloundlink.utils.AppLogger;

public class BeforeService extends Service{

    private static final String logTag = BeforeService.class.getSimpleName();

    private BeforeServiceNotifier helper;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate() {
        super.onCreate();
        helper = new BeforeServiceNotifier(this);
        helper.showForegroundNotification();
        AppLogger.logTagged(logTag, "===onCreate===");
    }

    @Override
    public void onDestroy() {
        // helper is set in onCreate, which always runs before onDestroy.
        helper.cancelForegroundNotification();
        super.onDestroy();
        AppLogger.logTagged(logTag, "===onDestroy===");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the service after its process was killed;
        // START_NOT_STICKY keeps it from being recreated again.
        if (intent == null) {
            AppLogger.logTagged(logTag, "===kill_onStartCommand===");
            return START_NOT_STICKY;
        }
        AppLogger.logTagged(logTag, "===onStartCommand===");
        helper.showForegroundNotification();
        // The default return value lets the system recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
