/*
 * Runs callbacks on the Android main thread, either once after a delay or repeatedly. postDelayed
 * sleeps on a new background thread and then posts to a main-looper Handler. schedule drives one
 * shared static Timer whose ticks also post to a main-looper Handler, and cancel stops that Timer
 * and clears it.
 */
package com.talnolin.cloundlink.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {
    public interface TimerCallback {
        void onTick();
    }

    static Timer timer;

    public static void postDelayed(final int delayMs, final Runnable task) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                task.run();
            }
        };
        final Handler finalHandler = handler;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Each call starts its own thread, and cancel only touches the shared Timer, so a
                // pending postDelayed always runs.
                SystemClock.sleep(delayMs);
                finalHandler.post(new TimerTask() {
                    @Override
                    public void run() {
                        // A Message with no callback makes dispatchMessage call handleMessage
                        // directly, so task.run executes inside this posted runnable on the main
                        // thread.
                        finalHandler.dispatchMessage(new Message());
                    }
                });
            }
        };
        thread.start();
    }

    public static void schedule(final int period, final TimerCallback timerCallback) {
        if (null != timer) {
            cancel();
        }
        timer = new Timer();

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                timerCallback.onTick();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new TimerTask() {
                    @Override
                    public void run() {
                        handler.dispatchMessage(new Message());
                    }
                });
            }
        };

        // The first tick comes after 1000 ms and then every period ms. A period of zero or less
        // makes Timer.schedule throw IllegalArgumentException.
        timer.schedule(timerTask, 1000, period);
    }

    public static void cancel() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
