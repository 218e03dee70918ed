/*
 * Stand-in for the app's executor library (package common.thread.pool), whose source isn't part
 * of this project: the shared thread pools that background work runs on.
 */
package common.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {

    /** The pool for background work. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The pool for network requests. */
    private static final ExecutorService REQUEST = Executors.newFixedThreadPool(4);

    /** The pool for disk work. */
    private static final ExecutorService IO = Executors.newFixedThreadPool(2);

    private static final AppExecutors INSTANCE = new AppExecutors();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService get() {
        return executor;
    }

    public static ExecutorService getDefault() {
        return executor;
    }

    public static ExecutorService getBackgroundExecutor() {
        return executor;
    }

    public static ExecutorService getRequestExecutor() {
        return REQUEST;
    }

    public static ExecutorService getIoExecutor() {
        return IO;
    }
}
