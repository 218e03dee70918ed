/*
 * Lifecycle observer, registered on ProcessLifecycleOwner in App, that turns whole-app foreground
 * and background changes into two BroadcastManager broadcasts. stop sends backtodesk and resume
 * sends backtoapp. The inBackground flag makes each fire once per change and lets resume fire only
 * after a stop has been seen. The other events are only logged.
 */
package com.talnolin.cloundlink;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;

public final class AppLifecycleObserver implements LifecycleObserver {
    private static final String TAG = "AppLife";
    /**
     * Starts false, so the first resume after launch sends nothing; stop sets it and resume clears
     * it.
     */
    private boolean inBackground;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void create(){
        //app create
        AppLogger.logDebug("app create");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void start(){
        //app start
        AppLogger.logDebug("app start");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume(){
        //app resume
        if (inBackground) {
            inBackground = false;

            AppLogger.logParams(TAG, "app resume", "");

            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.backtoapp", null);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause(){
        //app pause
        AppLogger.logDebug("app pause");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void stop(){
        //app stop
        if (!inBackground) {
            inBackground = true;

            AppLogger.logParams(TAG, "app stop", "");

            if (CommonUtils2.isInCall()) {
                AppLogger.logParams(TAG, "app stop", "");
            }

            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.backtodesk", null);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy(){
        //app onDestroy
        AppLogger.logDebug("app onDestroy");
    }
}
