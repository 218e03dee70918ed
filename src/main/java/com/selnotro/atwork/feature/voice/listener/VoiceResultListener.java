/*
 * Callback for voice results: interim text, final text, or an error message with a numeric code.
 */
package com.selnotro.atwork.feature.voice.listener;

public interface VoiceResultListener {

    void onResult(String result);

    void onFinalResult(String result);

    void onError(String error, int errorCode);
}
