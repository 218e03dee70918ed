/*
 * Declares a voice-to-text engine. It covers setup with a Context, starting recognition with
 * string properties and a V2TListener (which returns an int), rebinding a listener by request id,
 * stopping, and releasing.
 */
package com.w6s.w6s_voice_to_text;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;

import java.util.Map;

public interface VoiceToTextEngine {

    void init2(Context activity);

    int startRecognize(Context activity, Map<String, String> properties, V2TListener v2TListener);

    void setListener(String requestId, V2TListener l);

    void stop();

    void release();
}
