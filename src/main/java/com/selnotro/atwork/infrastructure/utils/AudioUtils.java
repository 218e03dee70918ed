/*
 * Switches playback between the loudspeaker and the earpiece through the system AudioManager,
 * which is fetched anew on every call. Neither switch method saves or restores the earlier mode.
 * Both set the mode first and then the speaker flag.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.media.AudioManager;

/** The audio routing of playback: the loudspeaker, or the earpiece as in a call. */
public final class AudioUtils {

    private AudioUtils() {
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isSpeakerOn(Context context) {
        return audioManager(context).isSpeakerphoneOn();
    }

    public static int getMode(Context context) {
        return audioManager(context).getMode();
    }

    public static void setMode(Context context, int mode) {
        audioManager(context).setMode(mode);
    }

    public static void setSpeakerphoneOn(Context context, boolean on) {
        audioManager(context).setSpeakerphoneOn(on);
    }

    public static void switchToSpeaker(Context context) {
        AudioManager am = audioManager(context);
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
    }

    public static void switchToEarphone(Context context) {
        AudioManager am = audioManager(context);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // MODE_IN_COMMUNICATION with the speaker off sends the sound to the earpiece, as in a
        // call.
        am.setSpeakerphoneOn(false);
    }
}
