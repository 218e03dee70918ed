/*
 * Stand-in for the app's executor library (package common.thread.executor), whose source isn't
 * part of this project: one thread for database work, so reads and writes run in order.
 */
package common.thread.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DbExecutorHelper {

    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    public static ExecutorService getDbExecutor() {
        return DB;
    }
}
