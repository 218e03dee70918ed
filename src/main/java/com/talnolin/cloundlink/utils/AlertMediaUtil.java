/*
 * Plays an alert as a looping ringtone plus a repeating vibration, using one MediaPlayer and one
 * Vibrator held by a lazily built singleton. The ringEnabled and vibrationEnabled flags decide
 * what play starts. applyRingerMode sets those flags from the system ringer mode and per-account
 * stored preferences, so it belongs before play. stop halts the player, cancels vibration and
 * clears vibrationEnabled. Audio focus is requested separately through requestAudioFocus and
 * released by abandonAudioFocus, by the focus listener on permanent loss, or by the completion
 * listener.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.talnolin.cloundlink.App;

/**
 * <p>
 * 音频播放工具类
 */
public class AlertMediaUtil {

    /**
     * Created once in the constructor and reused; play resets it before loading each new file.
     */
    private MediaPlayer mediaPlayer;

    /**
     * volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    private static volatile AlertMediaUtil instance;

    private Vibrator vibrator;
    /**
     * When set, it is notified just before play loads and starts a new ringtone.
     */
    private StopCallback stopCallback;

    private AudioManager audioManager;
    /**
     * Transient loss and gain are only logged; on permanent loss the listener hands focus back.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                AppLogger.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                AppLogger.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_GAIN");

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                AppLogger.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_LOSS");
                audioManager.abandonAudioFocus(audioFocusListener);

            }


        }
    };


    private boolean vibrationEnabled = true;
    private boolean ringEnabled = true;



    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // play always turns looping on, so a ringtone started there never completes on its
            // own; only non-looping playback releases focus here.
            if (!mp.isLooping()) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    };

    private AlertMediaUtil() {
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The lock is taken only while instance is still null, and the inner check stops two racing
     * threads from each building a player.
     */
    public static AlertMediaUtil getInstance() {
        if (instance == null) {
            synchronized (AlertMediaUtil.class) {
                if (instance == null) {

                    instance = new AlertMediaUtil();
                }
            }
        }
        return instance;
    }

    public void abandonAudioFocus() {

        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public boolean isRingEnabled() {
        return ringEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void play(String fileName) {
        // Vibrator patterns alternate off and on durations, starting with a delay: wait 1 s,
        // vibrate 1 s, wait 1 s, vibrate 1 s. Repeat index 0 replays the pattern until stop
        // cancels it.
        long[] vibrationPattern = {1000, 1000, 1000, 1000};
        // Vibration starts before and apart from the ringtone, so it keeps running when ringing is
        // disabled or the player throws below.
        if (isVibrationEnabled()) {
            vibrator.vibrate(vibrationPattern, 0);
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .build();
        try {
            if (isRingEnabled()) {
                if (stopCallback != null) {

                    stopCallback.onStop();
                }

                // reset returns the player to idle, which setDataSource requires whatever state
                // the last alert left it in.
                mediaPlayer.reset();
                mediaPlayer.setAudioAttributes(audioAttributes);
                mediaPlayer.setDataSource(fileName);
                mediaPlayer.setLooping(true);//Set playback loop
                // prepare blocks the calling thread until the file is loaded; any failure here or
                // above is caught and logged, and the player stays unstarted.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception exception) {
            Log.e("MediaUtil", "play error:" + exception);
        }

    }

    public boolean requestAudioFocus() {
        // Requests permanent focus on the voice-call stream; returns true only for
        // AUDIOFOCUS_REQUEST_GRANTED.
        int status = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
        return status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setRingEnabled(boolean enabled) {
        ringEnabled = enabled;
    }


    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void applyRingerMode() {
        AudioManager systemAudioService = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Keys are the stored login account string plus a suffix, and absent keys default to true;
        // any other mode leaves both flags unchanged.
        switch (systemAudioService.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                setVibrationEnabled(false);
                setRingEnabled(false);
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                setVibrationEnabled(EncryptedSPTool.getBooleanOrDefault(EncryptedSPTool.getStringValue(Constant.loginAccount) + "is_vibration", true));
                setRingEnabled(false);//System vibration mode.
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                setVibrationEnabled(EncryptedSPTool.getBooleanOrDefault(EncryptedSPTool.getStringValue(Constant.loginAccount) + "is_vibration", true));
                setRingEnabled(EncryptedSPTool.getBooleanOrDefault(EncryptedSPTool.getStringValue(Constant.loginAccount) + "is_receiving_ring", true));
                break;
            default:
                break;
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Clearing the flag means later play calls won't vibrate until setVibrationEnabled(true)
        // or applyRingerMode turns it back on.
        if (isVibrationEnabled()) {
            setVibrationEnabled(false);
            vibrator.cancel();
        }


    }

    public interface StopCallback {
        void onStop();
    }

}
