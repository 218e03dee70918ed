/*
 * Single process-wide executor for background Runnables, reached through INSTANCE, whose cached
 * thread pool is created on the first execute call.
 */
package com.talnolin.cloundlink.modulev2.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池.
 */
public final class BackgroundExecutor {

    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private ExecutorService executor;

    private BackgroundExecutor() {
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; later calls reuse it, and
     * nothing here shuts it down.
     */
    private synchronized ExecutorService getExecutor() {
        if (null == executor)
            executor = Executors.newCachedThreadPool();
        return executor;
    }

    public void execute(Runnable runnable) {
        ExecutorService temp = getExecutor();
        if (null == temp) {
            new Thread(runnable).start();
        } else {
            temp.execute(runnable);
        }
    }
}
