/*
 * Builds one process-wide set of three executors when the companion is first initialised: a
 * single-thread background executor, a network pool and a main-thread executor. The instance
 * property and getInstance return that same set.
 */
package com.prirator

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DocExecutors(
    val backgroundExecutor: Executor?,
    private val networkIO: Executor,
    private val mainThread: Executor
) {

    val mainExecutor: Executor get() = mainThread
    val networkExecutor: Executor get() = networkIO

    class MainThreadExecutor : Executor {
        /**
         * The handler is bound to the main looper, so every posted command runs on the main
         * thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    companion object {
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance: DocExecutors

        @JvmStatic
        fun getInstance() = instance


        init {
            val backgroundExecutor = Executors.newSingleThreadExecutor()

            // The pool size is twice the core count plus one, so 4 cores give 9 threads.
            val networkExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1)

            val mainExecutor = MainThreadExecutor()

            instance = DocExecutors(
                backgroundExecutor = backgroundExecutor,
                networkIO = networkExecutor,
                mainThread = mainExecutor,
            )
        }
    }
}
