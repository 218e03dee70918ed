/*
 * Process-wide holder for one Handler used to post delayed work. getInstance returns null until
 * init has run. The no-argument Handler binds to the looper of the creating thread, so init must
 * run on a thread with a looper, and posted work runs there.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.os.Handler;

public class HandlerHolder {
    private Handler handler;
    private static HandlerHolder instance;

    public static HandlerHolder getInstance() {
        return instance;
    }

    public static void init() {
        instance = new HandlerHolder();
    }

    public HandlerHolder() {
        handler = new Handler();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}
