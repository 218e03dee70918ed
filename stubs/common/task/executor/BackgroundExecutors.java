/*
 * Stand-in for the app's executor library (package common.task.executor): the shared background
 * pool under the name some callers use; it hands on to common.thread.pool.AppExecutors.
 */
package common.task.executor;

import common.thread.pool.AppExecutors;

import java.util.concurrent.ExecutorService;

public class BackgroundExecutors {

    public static ExecutorService getExecutor() {
        return AppExecutors.getExecutor();
    }

    public static ExecutorService defaultExecutor() {
        return AppExecutors.getExecutor();
    }
}
