/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onTaskFailed(String taskId, int error);

    void onRecognizedStarted(String taskId, int error);

    void onRecognizedResultChanged(String result, int completeResult);

    void onRecognizedCompleted(String result, int completeResult);

    void onChannelClosed(String taskId, int error);

    void onVoiceVolume(int volume);

    void onVoiceData(byte[] data, int length);
}
