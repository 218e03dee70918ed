/*
 * Speech listener for begin, partial or final text, end and error events.
 */
package com.selnotro.atwork.infrastructure.plugin.v2t.listener;

import org.json.JSONException;

public interface V2TListener {

    void onBegin();

    void onSpeechResult(String text, boolean isFinal) throws JSONException;

    void onEnd();

    void onError(Integer errorCode, String errorMessage);

}
