/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized; a file task
 * fails through the callback that initialize was given, as the engine tells an error.
 */
package com.alibaba.idst.nui;

public class NativeNui {

    private static final NativeNui INSTANCE = new NativeNui();

    private INativeFileTransCallback callback;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    /** Keeps the callback that file tasks answer through; no engine starts. */
    public int initialize(INativeFileTransCallback callback, String userContext, Constants.LogLevel level) {
        this.callback = callback;
        return Constants.NO_ENGINE;
    }

    public int setParams(String params) {
        return Constants.NO_ENGINE;
    }

    /** Starts no task: the task id buffer is left as it was, and the task's error goes to the callback. */
    public int startFileTranscriber(String params, byte[] taskId) {
        if (null != callback) {
            AsrResult result = new AsrResult();
            result.asrResult = "no speech engine";
            callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, Constants.NO_ENGINE, 1, result, new String(taskId));
        }
        return Constants.NO_ENGINE;
    }
}
