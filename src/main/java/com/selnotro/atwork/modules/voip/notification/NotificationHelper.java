package com.selnotro.atwork.modules.voip.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Rings the device's ringtone for an incoming call or a starting meeting, until stopped. One
 * ringtone at a time.
 */
public class NotificationHelper {

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private Ringtone ringtone;

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /** Plays the default ringtone; one already ringing goes on. */
    public synchronized void playRingtone(Context context) {
        if (isRinging()) {
            return;
        }
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (null != ringtone) {
            ringtone.play();
        }
    }

    public synchronized void stopRingtone() {
        if (null != ringtone) {
            ringtone.stop();
            ringtone = null;
        }
    }

    public synchronized boolean isRinging() {
        return null != ringtone && ringtone.isPlaying();
    }
}
