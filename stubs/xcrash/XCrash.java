package xcrash;

import android.content.Context;

/**
 * Stand-in for xCrash (its native crash capture is not loaded here): init keeps the log folder of the parameters
 * (InitParameters.b) and records Java crashes there through the default handler, as a text file each.
 */
public class XCrash {
    private static String logDir;

    public static class InitParameters {
        String logDir;

        /** The folder for the crash logs. */
        public InitParameters b(String dir) {
            this.logDir = dir;
            return this;
        }
    }

    public static synchronized int init(Context context, InitParameters params) {
        if (logDir != null) {
            return 0;
        }
        logDir = params.logDir != null ? params.logDir : context.getFilesDir() + "/tombstones";
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                java.io.File dir = new java.io.File(logDir);
                dir.mkdirs();
                try (java.io.PrintWriter out = new java.io.PrintWriter(new java.io.File(dir, "crash_" + System.currentTimeMillis() + ".txt"))) {
                    error.printStackTrace(out);
                }
            } catch (java.io.IOException ignored) {
                // the crash goes on to the previous handler
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        return 0;
    }

    public static String getLogDir() {
        return logDir;
    }
}
