package common.thread.pool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executors: one pool for ordinary tasks, one for network requests,
 * one for file and database I/O.
 */
public final class AppExecutors {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, named("app"));
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newFixedThreadPool(4, named("request"));
    private static final ExecutorService IO_EXECUTOR = Executors.newFixedThreadPool(2, named("io"));
    private static final AppExecutors INSTANCE = new AppExecutors();

    /** The ordinary pool, for Kotlin callers that read it as a property. */
    public static final Executor executor = EXECUTOR;

    private AppExecutors() {
    }

    private static ThreadFactory named(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }

    public static ExecutorService getDefault() {
        return EXECUTOR;
    }

    public static ExecutorService getBackgroundExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getRequestExecutor() {
        return REQUEST_EXECUTOR;
    }

    public static ExecutorService getIoExecutor() {
        return IO_EXECUTOR;
    }
}
