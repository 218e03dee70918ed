package com.selnotro.atwork.feature.voice.listener;

public interface VoiceResultListener {

    void onResult(String result);

    void onError(String error);

    /**
     * Delivers an intermediate result together with an integer progress value.
     */
    void onProgress(String result, int progress);
}
