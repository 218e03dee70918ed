package com.selnotro.atwork.infrastructure.utils

import android.os.AsyncTask
import java.lang.ref.WeakReference

object TaskRegistry {

    /**
     * Keyed by hashCode and held weakly, so tracked tasks can still be garbage collected.
     */
    private val tasks = HashMap<Int, WeakReference<AsyncTask<*,*,*>>>()

    /**
     * Register on [AsyncTask.onPreExecute] to track the task while it is executing in
     * the background.
     */
    fun register(task: AsyncTask<*,*,*>) {
        log("task.hashCode() -> ${task.hashCode()}")
        tasks[task.hashCode()] = WeakReference(task)
    }

    /**
     * Cancels all tracked tasks that are still alive and forgets all of them.
     */
    fun cancelAll() {
        for ((_, value) in tasks) {
            val task = value.get()
            // cancel(false) does not interrupt doInBackground. A cancelled task gets onCancelled
            // instead of onPostExecute and never unregisters itself, hence the clear below.
            task?.cancel(false)
        }
        tasks.clear()
    }

    /**
     * Called automatically by TrackedTask during onPostExecute().
     */
    fun unregister(task: AsyncTask<*,*,*>) {
        tasks.remove(task.hashCode())
    }

    /**
     * Task that is tracked by the TaskRegistry from onPreExecute() until onPostExecute().
     */
    abstract class TrackedTask<Params, Progress, Result> : AsyncTask<Params, Progress, Result>() {
        override fun onPreExecute() {
            register(this)
        }

        /**
         * Subclasses overriding these must call super, or the registry goes stale.
         */
        override fun onPostExecute(result: Result) {
            unregister(this)
        }
    }
}
