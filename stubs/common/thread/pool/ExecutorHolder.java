/*
 * Stand-in for the app's executor library (package common.thread.pool): the shared background
 * pool under the name some callers use; it hands on to AppExecutors.
 */
package common.thread.pool;

import java.util.concurrent.ExecutorService;

public class ExecutorHolder {

    public static ExecutorService getExecutor() {
        return AppExecutors.getExecutor();
    }

    public static ExecutorService getExecutorService() {
        return AppExecutors.getExecutor();
    }

    public static ExecutorService getThreadPool() {
        return AppExecutors.getExecutor();
    }
}
