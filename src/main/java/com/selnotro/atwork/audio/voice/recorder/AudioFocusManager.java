/*
 * Requests or abandons transient music audio focus, and saves, switches and restores audio routing
 * around playback through a lazily created singleton. applyFocus saves the current audio mode and
 * a speakerphone flag, then routes to the earphone or the speaker according to the user's
 * earphone-mode preference. restore reapplies the saved values only if both were set, and then
 * clears them.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.media.AudioManager;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AudioUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

public class AudioFocusManager {
    private static final Object LOCK = new Object();
    private static AudioFocusManager instance = null;
    /**
     * Creates the instance on the first call, checking again inside the LOCK block.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (LOCK){
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    /**
     * A value of -1 here, or null in savedMuted, means nothing is saved. This field holds the
     * audio mode read by AudioUtils.getMode, not a volume level.
     */
    private int savedVolume = -1;
    private Boolean savedMuted = null;

    /**
     * When mute is true, transient focus is requested on the music stream; when false, focus is
     * abandoned. Returns true only when the result equals AUDIOFOCUS_REQUEST_GRANTED.
     */
    public static boolean requestFocus(Context context, boolean mute){
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

        if (mute) {
            result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = am.abandonAudioFocus(null);
        }

        boolean vlr = (result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        LogUtil.d("audio", "pauseMusic mute=" + mute + " result=" + vlr);
        return vlr;
    }


    public void reset() {
        savedVolume = -1;
        savedMuted = null;
    }

    /**
     * Records a speakerphone flag of true and the current mode, then routes output to the speaker.
     */
    public void saveAndPause(Context context) {
        savedMuted = true;
        savedVolume = AudioUtils.getMode(context);
        AudioUtils.switchToSpeaker(context);
    }

    /**
     * Passes the saved flag to setSpeakerphoneOn before reapplying the saved mode. The saved state
     * is then cleared whether or not anything was restored, so a second restore does nothing.
     */
    public void restore(Context context) {
        if (-1 != savedVolume && null != savedMuted) {
            AudioUtils.setSpeakerphoneOn(context, savedMuted);
            AudioUtils.setMode(context, savedVolume);
        }

        reset();
    }

    /**
     * Records a speakerphone flag of false and the current mode, then routes output to the
     * earphone.
     */
    public void saveAndMute(Context context) {
        savedMuted = false;
        savedVolume = AudioUtils.getMode(context);
        AudioUtils.switchToEarphone(context);
    }

    public void applyFocus(Context context) {
        if (PersonalShareInfo.getInstance().isEarphoneMode(context)) {
            saveAndMute(context);
        } else {
            saveAndPause(context);
        }
    }

}
