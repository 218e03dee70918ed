/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.util;

import com.alibaba.idst.nui.Constants;

public class SpeechRecognizerWithRecorder {

    SpeechRecognizerWithRecorder() {
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appKey) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enableVoiceDetection(boolean enable) {
    }

    public void setMaxStartSilence(int millis) {
    }

    public void setMaxEndSilence(int millis) {
    }

    public int start() {
        return Constants.NO_ENGINE;
    }

    public int stop() {
        return 0;
    }
}
