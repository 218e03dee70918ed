/*
 * Records the application once and, through lifecycle callbacks, follows the activity resumed most
 * recently; currentActivity is null before any resume and after that activity is destroyed.
 */
package com.w6s.handyfloat.core.init

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps the application and its top activity, which the floating views attach over. */
object FloatInitializer {

    var application: Application? = null
        private set

    private var topActivity: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = topActivity?.get()

    fun initialize(application: Application) {
        // Only the first call registers callbacks; later calls, even with another application, are
        // ignored, so the callbacks are never registered twice.
        if (null != this.application) {
            return
        }
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                // A weak reference, so this field alone does not keep the activity from being
                // collected.
                topActivity = WeakReference(activity)
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Clears only when the destroyed activity is the one held, so an older activity
                // destroyed after a newer one resumed leaves the newer one in place.
                if (topActivity?.get() === activity) {
                    topActivity = null
                }
            }
        })
    }
}
