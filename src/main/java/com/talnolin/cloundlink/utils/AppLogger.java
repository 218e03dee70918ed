/*
 * Writes app log lines to logcat and to a dated file under the app files directory. The structured
 * helpers build bracketed messages, add the caller's file and line from CallerLocator, and pass
 * them to logToFileAsync, which writes on BackgroundExecutor. logDebug, logDebugTagged and
 * logError instead write synchronously on the caller's thread. appendToLogFile rotates the day's
 * file to a single .bak past 5 MiB, and initLogDirectory prepares the directory and prunes files
 * older than 72 hours. The static enabled flag gates output, logTimeStart and logTimeEnd share one
 * start time, and the class also offers Gson helpers.
 */
package com.talnolin.cloundlink.utils;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.modulev2.utils.BackgroundExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppLogger {
    /**
     * Millisecond timestamp, bracketed at the start of every file line.
     */
    private static String timestampPattern = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * 5 * 1024 * 1024 = 5242880. appendToLogFile compares it with the message length and, divided
     * by 1024, with the file size in KB.
     */
    public static double maxLogFileSize = 5 * 1024 * 1024;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes; initLogDirectory compares the kept-file total from
     * cleanOldFiles with it.
     */
    public static long maxLogDirSize = 20 * 1024 * 1024;
    private static boolean enabled = true;
    /**
     * Added only to lines written through logToFileAsync; logDebug, logDebugTagged and logError
     * write without it.
     */
    private static String logTagPrefix = "[app] " + "[" + "HWCloudLink" + "]" + "   ";
    /**
     * Keeps no state; each call reads the current thread's stack afresh.
     */
    private static final CallerLocator callerLocator = new CallerLocator();
    private static Gson gson = new Gson();
    /**
     * Total size of the files cleanOldFiles kept because they were under 72 hours old; each pass
     * adds to it.
     */
    static long cleanedBytes = 0;
    /**
     * Set by logTimeStart and read by logTimeEnd; being one shared value, overlapping timers all
     * measure from the latest start.
     */
    static long timerStartMillis = 0;

    private AppLogger() {
    }

    public static void logResult(String methodName, String moduleName, int code) {
        if (enabled) {
            logToFileAsync("[" + methodName + "] [" + moduleName + "]   result=" + code + " " + getCallerLocator().getFileLocation());
        }
    }


    public static void logParams(String methodName, String moduleName, Object... params) {
        if (!enabled) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Strings are appended as they are, with no JSON quotes; any other value, null included,
        // is serialized by Gson. Items are separated by commas.
        for (Object param : params) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            if (param instanceof String) {
                builder.append(param);
            } else {
                builder.append(toJson(param));
            }
        }
        logToFileAsync("[" + methodName + "] [" + moduleName + "]   " + builder.toString() + " " + getCallerLocator().getFileLocation());
    }

    public static void logValues(String label, Object... values) {
        if (!enabled) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            // Unlike logParams, values are joined with no separator and strings get JSON quotes.
            builder.append(toJson(value));
        }
        logToFileAsync("[" + label + "]   " + builder.toString() + " " + getCallerLocator().getFileLocation());
    }

    public static void logSdkResult(String sdkApiName, int code) {
        if (enabled) {
            logToFileAsync("[SDK-API]" + " " + "[" + sdkApiName + "]" + "  result=" + code + " " + getCallerLocator().getFileLocation());
        }
    }


    public static String bracket(String text) {
        return "[" + text + "]";
    }

    public static void logUiDrawing(String trigger) {
        if (!enabled) {
            return;
        }
        logToFileAsync("[" + "界面绘制" + "] " + "[" + trigger + "] " + getCallerLocator().getFileLocation());
    }


    private void chmodAppDir() {
        // Runs the shell chmod to make the files directory owner-only (mode 700); exit code 0
        // counts as success, and failures are logged, not thrown.
        String parentPath = App.getContext().getFilesDir().getAbsolutePath();
        try {
            String command = "chmod 700 " + parentPath;
            Process process = Runtime.getRuntime().exec(command);
            int result = process.waitFor();
            if (result == 0) {
                Log.e("chmod", "chmod: Success");
            } else {
                Log.e("chmod", "chmod: failed");
            }
        } catch (Exception e) {
            Log.e("chmod", "chmod: Exception" + e.getMessage());
        }
    }

    private static void cleanOldFiles(File logRoot) {
        if (logRoot == null) {
            return;
        }
        if (logRoot.isFile()) {
            // 72 * 3600 * 1000 = 259200000 ms. Files modified within that window are kept and
            // counted, older ones are deleted, and directories are walked but never removed.
            if ((System.currentTimeMillis() - logRoot.lastModified()) < 72 * 3600 * 1000L) {
                cleanedBytes += logRoot.length();
            } else {
                logRoot.delete();
            }
        } else {
            File[] listFiles = logRoot.listFiles();
            if (listFiles != null) {
                for (File listFile : listFiles) {
                    cleanOldFiles(listFile);
                }
            }
        }
    }


    public static String maskSecret(String secret) {
        // Keeps only the ends: "a" stays "a", "ab" becomes "a*", and "secret" becomes "s***t" at
        // any longer length. Null and empty both give an empty string.
        if (secret == null || "".equals(secret)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (secret.length() == 1) {
            sb.append(secret);
        } else if (secret.length() == 2) {
            sb.append(secret.charAt(0));
            sb.append("*");
        } else {
            sb.append(secret.charAt(0));
            sb.append("***");
            sb.append(secret.charAt(secret.length() - 1));
        }
        return sb.toString();
    }


    public static void logDebug(String message) {
        if (enabled) {
            // Written synchronously on the calling thread, without the shared prefix or a caller
            // location.
            appendToLogFile("debug-" + message);
            Log.d("CloudLink", " " + message);
        }
    }

    public static void logDebugTagged(String tag, String message) {
        if (enabled) {
            Log.d("CloudLink", tag + " " + message);
            appendToLogFile("debug-" + orDefaultTag(tag) + " : " + message);
        }
    }


    private static void deleteFileTree(File file) {
        if (file == null) {
            return;
        }
        // Only files are deleted; directories stay, so appendToLogFile can still write into
        // today's directory.
        if (file.isFile()) {
            file.delete();
        } else {
            for (File child : file.listFiles()) {
                deleteFileTree(child);
            }
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e("CloudLink", tag + " " + message);
            appendToLogFile("error-" + orDefaultTag(tag) + " : " + message);
        }
    }

    public static String sanitizeText(Object input) {
        if (input == null) {
            return "null";
        }
        // Each CR and LF becomes an underscore, so one input cannot split into several log lines;
        // "a\r\nb" becomes "a__b".
        String text = input.toString();
        int length = text.length();
        StringBuilder sanitized = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);
            if (character == '\r' || character == '\n') {
                character = '_';
            }
            sanitized.append(character);
        }
        return sanitized.toString();
    }


    public static void logTimeEnd(String... names) {
        StringBuilder sb = new StringBuilder();
        sb.append(bracket("工具类 "));
        sb.append(bracket("计时结束 "));
        for (String name : names) {
            sb.append(bracket(name + " "));
        }
        // Elapsed time is now minus the latest logTimeStart: a start at 1000 ms and an end at 1250
        // ms logs 250ms.
        logToFileAsync(sb.append("耗时:").append(System.currentTimeMillis() - timerStartMillis).append("ms").append(getCallerLocator().getFileLocation()).toString());
    }

    public static CallerLocator getCallerLocator() {
        return callerLocator;
    }

    public static <T> T convertObject(Object source, Class<T> clazz) {
        // Round-trips source through JSON, so only the fields Gson maps by name carry over to
        // clazz.
        return AppLogger.fromJson(AppLogger.toJson(source), clazz);
    }


    public static void logInfo(String tag, String message) {
        if (enabled) {
            // The caller info goes to logcat only; the file line gets the bare message.
            Log.i("CloudLink", tag + ":" + getCallerLocator().getCallerInfo() + " " + message);
            logToFileAsync(message);
        }
    }


    /**
     * Creates today's directory with mkdirs, which appendToLogFile relies on because it only
     * creates the last level. It then restricts the files directory and prunes every dated
     * directory under the log root. If kept bytes pass 20 MiB, every file in today's directory is
     * deleted.
     */
    public static void initLogDirectory() {
        File logDir = new File(App.getContext().getFilesDir() + "/HWCloudLink/App/" + DateUtils.getTodayDate() + "/");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // An instance is built only to reach the instance method chmodAppDir.
        new AppLogger().chmodAppDir();
        // Walks the parent, the root that holds every dated directory, so files from earlier days
        // are also counted or deleted.
        cleanOldFiles(logDir.getParentFile());
        if (cleanedBytes > maxLogDirSize) {
            deleteFileTree(logDir);
        }
    }


    public static void logToFileAsync(final String message) {
        if (enabled) {
            // The logcat line is written at once on the caller's thread; only the file write, with
            // the prefix added, moves to BackgroundExecutor.
            Log.i("qqq", message);
            BackgroundExecutor.INSTANCE.execute(() -> appendToLogFile(logTagPrefix + message));
        }
    }

    public static void logTimeStart(String... names) {
        timerStartMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(bracket("工具类 "));
        sb.append(bracket("计时开始 "));
        for (String name : names) {
            sb.append(bracket(name + " "));
        }
        logToFileAsync(sb.append(getCallerLocator().getFileLocation()).toString());
    }


    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }


    public static void logUserAction(String actionName) {
        if (enabled) {
            logToFileAsync("[" + "用户操作" + "] " + "[" + actionName + "] " + getCallerLocator().getFileLocation());
        }
    }


    private static void appendToLogFile(final String message) {
        // 检查外部存储是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Messages longer than 5242880 characters are dropped without any output.
        if (message.length() > maxLogFileSize) {
            return;
        }
        // A new SimpleDateFormat is built on each call, so no formatter is shared between the
        // caller threads and the executor.
        String logEntry = String.format("[%s]", new SimpleDateFormat(timestampPattern).format(new Date())) + " " + message;
        String lineSeparator = "\r\n";
        String logEntryWithLineSeparator = logEntry + lineSeparator;


        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (App.getContext() == null) {
            return;
        }
        String logDirectory = App.getContext().getFilesDir() + "/HWCloudLink/App/" + currentDate;
        String fileName = currentDate + "_HWCloudLink.log";

        FileOutputStream fileOutputStream = null;

        try {
            // 检查当前日志文件大小
            File currentLogFile = new File(logDirectory + "/" + fileName);
            // Counts the message in characters, not encoded bytes. For example, a 5242000-byte
            // file plus a 1000-character message gives 5243000 / 1024 ≈ 5120.1 KB, which is over
            // the 5120 KB limit, so the file rotates.
            float fileSizeKB = (float) ((currentLogFile.length() + message.length()) / 1024.0);
            if (fileSizeKB > maxLogFileSize / 1024) {
                // Only one backup is kept: an existing .bak is deleted first so the rename has a
                // free target.
                File backupLogFile = new File(currentLogFile.getPath() + ".bak");
                if (backupLogFile.exists() && backupLogFile.delete()) {
                    Log.d("Write Log", "delete " + backupLogFile.getName());
                }
                if (currentLogFile.renameTo(backupLogFile)) {
                    Log.d("Write Log", currentLogFile.getName() + " rename to " + backupLogFile.getName());
                }

            }

            // 确保日志目录存在
            File directory = new File(logDirectory);
            // mkdir creates only the last level; the parent path comes from the mkdirs in
            // initLogDirectory.
            if (!directory.exists() && directory.mkdir()) {
                Log.d("Write Log", "create " + directory.getName());
            }

            // 确保日志文件存在
            File logFile = new File(logDirectory + "/" + fileName);
            // After a rotation the old file has been renamed away, so a fresh empty one is created
            // here.
            if (!logFile.exists() && logFile.createNewFile()) {
                Log.d("Write Log", "create " + logFile.getName());
            }

            // 写入日志条目
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(logEntryWithLineSeparator.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            Log.e("CloudLink", e.getMessage());
        } catch (IOException e) {
            Log.e("CloudLink", e.getMessage());
        } finally {
            // Closing in finally releases the stream even when the write throws.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("CloudLink", sanitizeText(e.getMessage()));
                }
            }
        }
    }

    public static void logWithLocation(String message) {
        if (enabled) {
            logToFileAsync(message + " " + getCallerLocator().getFileLocation());
        }
    }


    public static void logTagged(String tag, String message) {
        if (enabled) {
            logToFileAsync("[" + tag + "]   " + message + " " + getCallerLocator().getFileLocation());
        }
    }

    private static String orDefaultTag(String tag) {
        // A null tag falls back to a fixed default name.
        return tag == null ? "HWCloudLink" : tag;
    }
}
