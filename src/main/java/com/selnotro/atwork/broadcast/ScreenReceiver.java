/*
 * Relays screen-on, screen-off and user-present broadcasts to the ScreenListener given at
 * construction; any other action is ignored.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.listener.ScreenListener;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * May be null; each branch checks it, so a null listener turns every broadcast into a no-op.
     */
    private ScreenListener screenListener;

    public ScreenReceiver(ScreenListener sl){
        this.screenListener = sl;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if(null != screenListener){
                screenListener.onScreenOn();
            }
        } else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            if(null != screenListener){
                screenListener.onScreenOff();
            }
        } else if(Intent.ACTION_USER_PRESENT.equals(action)){
            if(null != screenListener){
                screenListener.onScreenUserPresent();
            }
        }
    }
}
