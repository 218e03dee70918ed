package com.selnotro.atwork.infrastructure.utils;

/** Whether the app is syncing its messages now. */
public class SyncStatusUtil {
    public static volatile boolean isSyncing = false;

    /** A sync is needed unless one runs. */
    public static boolean needSync() {
        return !isSyncing;
    }
}
