/*
 * Lists developer-menu options: debugging tools, message logging and handling, process control,
 * crash tests.
 */
package com.selnotro.atwork.modules.dev.model;

public enum DevSetting {


    DORAEMON_KIT,
    LEAK_CANARY,
    WANGSU_SCE,

    SEND_MSG_LOG,

    OFFLINE_MESSAGES_ON_SESSION_STRATEGY,

    KILL_PROCESS,

    CLEAN_MESSAGE_RECORDS,

    CRASH_TEST_NATIVE,

    CRASH_TEST_JAVA
}
