/*
 * The tracker adds a weak reference to each activity when it is created and removes it when it is
 * destroyed, so the list stays in creation order. The list lives in the companion, where every
 * instance shares it, and each access locks on it.
 */
package com.selnotro.atwork.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the created activities in order, so the app knows its top activity and how many are open.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activities) { activities.add(WeakReference(activity)) }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // This also sweeps out references whose activity was already collected, so stale entries
        // don't pile up.
        synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
    }

    companion object {
        private val activities = ArrayList<WeakReference<Activity>>()

        /**
         * The top activity is the most recently created one that is still alive, because the
         * resume callbacks leave the order unchanged.
         */
        @JvmStatic
        fun getTopActivity(): Activity? = synchronized(activities) { activities.lastOrNull { it.get() != null }?.get() }

        @JvmStatic
        fun getActivityCount(): Int = synchronized(activities) { activities.count { it.get() != null } }
    }
}
