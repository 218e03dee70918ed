/*
 * Stand-in for the app's executor library (package common.thread.executor), whose source isn't
 * part of this project: hands on the shared background pool of common.thread.pool.AppExecutors.
 */
package common.thread.executor;

import java.util.concurrent.ExecutorService;

import common.thread.pool.AppExecutors;

public class ExecutorHelper {

    public static ExecutorService getExecutor() {
        return AppExecutors.getExecutor();
    }
}
