/*
 * Offers companion helpers that move Runnables between background threads and the main thread
 * using coroutines in GlobalScope, plus a helper for strings containing '*'. The launched jobs are
 * not tied to any lifecycle, so each runs until it finishes.
 */
package com.talnolin.cloundlink.utils

import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThreadUtils {

    companion object {
        // Removes every '*' and drops the text after the last one.
        fun stripWildcardSuffix(name: String): String {
            if (!name.contains("*")) {
                return name
            }
            // For example, "a*b*c" splits to [a, b, c], the last part is blanked and "ab" is
            // returned; "abc*" gives [abc, ""] and returns "abc".
            var split = name.split(Regex("\\*")).toTypedArray()
            if (split.size > 1) {
                split[split.size - 1] = ""
            }
            var str = ""
            split.forEach {
                str += it
            }
            return str
        }

        @JvmStatic
        fun runUiDelayed(run: Runnable, timeMs: Long): Job = GlobalScope.launch {
            // Blocks a background dispatcher thread for timeMs before switching to Main.
            SystemClock.sleep(timeMs)
            withContext(Dispatchers.Main) {
                run.run()
            }
        }

        @JvmStatic
        fun runOnUiThread(run: Runnable): Unit {
            // On the main thread run executes synchronously before returning; from any other
            // thread it is only queued, so callers cannot assume it has run.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run()
            } else {
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        run.run()
                    }
                }
            }
        }

        // Runs uiRun on the main thread, then ioRun in the background once it has finished.
        @JvmStatic
        fun runIoThenUi(uiRun: Runnable, ioRun: Runnable) {
            GlobalScope.launch {
                val async = async {
                    withContext(Dispatchers.Main) {
                        uiRun.run()
                    }
                }
                // await suspends until uiRun has finished on Main, so ioRun never overlaps with
                // it.
                async.await()
                ioRun.run()
            }
        }
    }

}
