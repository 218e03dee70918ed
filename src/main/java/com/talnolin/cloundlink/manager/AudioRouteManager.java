/*
 * Provides a single shared AudioRouteManager on top of AudioRouteManager2, plus a Builder that
 * gathers bluetooth, speaker and headset flags and applies them in one applyRoute call.
 * getInstance2 uses double-checked locking on a volatile field, so threads racing at startup get
 * the same instance. Each Builder.build call applies its flags to that shared instance and returns
 * it.
 */
package com.talnolin.cloundlink.manager;

import com.talnolin.cloundlink.utils.AppLogger;

public class AudioRouteManager extends AudioRouteManager2 {
    private static final String logTag = "com.talnolin.cloundlink.f.a";
    private static volatile AudioRouteManager instance2;

    private AudioRouteManager() {
    }

    /**
     * get a single instance
     */
    public static AudioRouteManager getInstance2() {
        if (instance2 == null) {
            synchronized (AudioRouteManager.class) {
                if (instance2 == null) {
                    instance2 = new AudioRouteManager();
                }
            }
        }
        return instance2;
    }

    /**
     * ChainingModel
     */
    public static class Builder {
        /**
         * Any flag the caller doesn't set is passed to applyRoute as false.
         */
        private boolean bluetoothOn = false;
        private boolean headsetOn = false;
        private boolean speakerOn = false;

        public AudioRouteManager build() {
            AudioRouteManager manager = AudioRouteManager.getInstance2();
            // The arguments go in the order bluetooth, speaker, headset, which differs from the
            // order the fields are declared in.
            boolean result = manager.applyRoute(bluetoothOn, speakerOn, headsetOn);
            AppLogger.logDebugTagged(logTag, "setAudioRoute succeed" + result);
            return manager;
        }
        public Builder setHeadsetOn(boolean headsetOn) {
            this.headsetOn = headsetOn;
            return this;
        }

        public Builder setBluetoothOn(boolean bluetoothOn) {
            this.bluetoothOn = bluetoothOn;
            return this;
        }

        public Builder setSpeakerOn(boolean speakerOn) {
            this.speakerOn = speakerOn;
            return this;
        }

    }
}
