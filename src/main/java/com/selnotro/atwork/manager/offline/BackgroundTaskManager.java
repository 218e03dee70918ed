package com.selnotro.atwork.manager.offline;

import common.thread.pool.AppExecutors;

/** Runs work off the main thread, on the app's background pool. */
public final class BackgroundTaskManager {

    private BackgroundTaskManager() {
    }

    public static void execute(Runnable task) {
        AppExecutors.getExecutor().execute(task);
    }
}
