/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.nui;

public class Constants {

    /** What a start answers when no engine runs. */
    public static final int NO_ENGINE = -1;

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum NuiEvent {
        EVENT_FILE_TRANS_UPLOADED, EVENT_FILE_TRANS_RESULT, EVENT_ASR_ERROR
    }
}
