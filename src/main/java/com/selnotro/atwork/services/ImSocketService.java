package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the chat connection of the signed-in user alive while the app runs.
 * connect starts it and disconnect (on logout) stops it. The socket itself
 * (socket/SocketConnection) comes in with the chat part.
 */
public class ImSocketService extends Service {

    private static ImSocketService running;

    public static void connect(Context context) {
        context.startService(new Intent(context, ImSocketService.class));
    }

    public static void disconnect() {
        ImSocketService service = running;
        if (service != null) {
            service.stopSelf();
        }
    }

    public static boolean isConnected() {
        return running != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
