package com.selnotro.atwork.listener;

/** Told by {@link com.selnotro.atwork.broadcast.ScreenReceiver} when the screen turns on or off or is unlocked. */
public interface ScreenListener {

    void onScreenOn();

    void onScreenOff();

    void onScreenUserPresent();
}
