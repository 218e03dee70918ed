package g.i.d;

import common.thread.pool.AppExecutors;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the executor library's shortened class g.i.d.a: a() gives the shared pool for
 * background work (hands on to common.thread.pool.AppExecutors).
 */
public class a {

    public static ExecutorService a() {
        return AppExecutors.getBackgroundExecutor();
    }
}
