/*
 * Stand-in for the app's executor library (package common.thread.pool): the shared background
 * pool under the name some callers use; it hands on to AppExecutors.
 */
package common.thread.pool;

import java.util.concurrent.ExecutorService;

public class ExecutorProvider {

    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return AppExecutors.getExecutor();
    }
}
