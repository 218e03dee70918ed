package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Logs to logcat and, once {@link #setLogDir} named a folder, to one file a day under its "log"
 * folder, which {@link #exportLogs} zips for sharing or upload.
 */
public class LogUtil2 {

    public interface LogExportCallback {
        /** The zip's path, or null when there was no log to export. */
        void onZipReady(String zipUri);

        void onZipFailed();
    }

    private static final String LOG_FOLDER = "log";
    private static final String LOG_SUFFIX = ".log";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static File sLogDir;
    private static Writer sWriter;
    private static String sWriterDay;
    private static final Object LOCK = new Object();

    /** Logs go to files under dir/log from now on; a null dir stops the file logging. */
    public static void setLogDir(String dir) {
        synchronized (LOCK) {
            closeWriter();
            sLogDir = null == dir ? null : new File(dir, LOG_FOLDER);
            if (null != sLogDir) {
                sLogDir.mkdirs();
            }
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        logToFile(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void infoTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        logToFile(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        error(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    /** Appends one line to today's file; does nothing before a folder was set. */
    public static void logToFile(String tag, String msg) {
        synchronized (LOCK) {
            if (null == sLogDir) {
                return;
            }
            Date now = new Date();
            String day = dayOf(now.getTime());
            try {
                if (null == sWriter || !day.equals(sWriterDay)) {
                    closeWriter();
                    sLogDir.mkdirs();
                    sWriter = new FileWriter(new File(sLogDir, day + LOG_SUFFIX), true);
                    sWriterDay = day;
                }
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                sWriter.write(time + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e("LogUtil2", "can't write the log file: " + e.getMessage());
                closeWriter();
            }
        }
    }

    /** Writes out what is buffered. */
    public static void flush() {
        synchronized (LOCK) {
            if (null == sWriter) {
                return;
            }
            try {
                sWriter.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    /**
     * Zips the day files from startTime's day to endTime's day (either -1 for no bound) and
     * reports the zip to the callback, null when no file falls in the range. The zip is made, and
     * the callback told, on a background thread: the callbacks upload it.
     */
    public static void exportLogs(long startTime, long endTime, LogExportCallback callback) {
        common.thread.pool.AppExecutors.getExecutor().execute(() -> zipLogs(startTime, endTime, callback));
    }

    private static void zipLogs(long startTime, long endTime, LogExportCallback callback) {
        flush();
        List<File> files = new ArrayList<>();
        File dir;
        synchronized (LOCK) {
            dir = sLogDir;
        }
        File[] all = null == dir ? null : dir.listFiles();
        if (null != all) {
            String from = -1 == startTime ? null : dayOf(startTime);
            String to = -1 == endTime ? null : dayOf(endTime);
            for (File file : all) {
                String name = file.getName();
                if (!name.endsWith(LOG_SUFFIX)) {
                    continue;
                }
                String day = name.substring(0, name.length() - LOG_SUFFIX.length());
                if ((null == from || day.compareTo(from) >= 0) && (null == to || day.compareTo(to) <= 0)) {
                    files.add(file);
                }
            }
        }
        if (files.isEmpty()) {
            callback.onZipReady(null);
            return;
        }
        File zip = new File(dir.getParentFile(), "logs_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(java.nio.file.Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e("LogUtil2", "can't zip the logs: " + e.getMessage());
            zip.delete();
            callback.onZipFailed();
            return;
        }
        callback.onZipReady(zip.getAbsolutePath());
    }

    private static String dayOf(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static void closeWriter() {
        if (null != sWriter) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
                // the file stays as far as it was written
            }
        }
        sWriter = null;
        sWriterDay = null;
    }
}
