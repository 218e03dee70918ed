/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.nui;

public class NativeNui {

    private static final NativeNui INSTANCE = new NativeNui();

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public int initialize(INativeFileTransCallback callback, String userContext, Constants.LogLevel level) {
        return Constants.NO_ENGINE;
    }

    public int setParams(String params) {
        return Constants.NO_ENGINE;
    }

    /** Starts no task: the task id buffer is left as it was. */
    public int startFileTranscriber(String params, byte[] taskId) {
        return Constants.NO_ENGINE;
    }
}
