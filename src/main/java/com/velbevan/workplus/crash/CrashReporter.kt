package com.velbevan.workplus.crash

import android.content.Context
import android.os.Build
import com.velbevan.workplus.crash.config.CrashConfig
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each uncaught exception's stack trace to a file in the configured crash directory, then
 * hands the exception on to the handler that was installed before.
 */
object CrashReporter {

    @Volatile
    private var config: CrashConfig? = null

    @JvmStatic
    fun start(context: Context, crashConfig: CrashConfig) {
        val firstStart = config == null
        config = crashConfig
        if (!firstStart) {
            return
        }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching { writeCrash(thread, throwable) }
            previous?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Writes one crash file and drops the oldest ones beyond maxFiles. Returns the file, or null
     * when not started.
     */
    @JvmStatic
    fun writeCrash(thread: Thread, throwable: Throwable): File? {
        val crashConfig = config ?: return null
        val dir = File(crashConfig.crashDir)
        dir.mkdirs()
        val time = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        val file = File(dir, "crash_$time.txt")
        PrintWriter(file, "UTF-8").use { writer ->
            writer.println("time: $time")
            writer.println("thread: ${thread.name}")
            writer.println("device: ${Build.MANUFACTURER} ${Build.MODEL} sdk ${Build.VERSION.SDK_INT}")
            throwable.printStackTrace(writer)
        }
        dir.listFiles { f -> f.name.startsWith("crash_") }
            ?.sortedByDescending { it.name }
            ?.drop(crashConfig.maxFiles)
            ?.forEach { it.delete() }
        return file
    }
}
