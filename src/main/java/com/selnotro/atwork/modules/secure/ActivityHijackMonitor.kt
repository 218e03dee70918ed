/*
 * Shows a long toast built from the activity_hijacked_warn string when the app moves to the
 * background, driven by AppLifecycleObserver callbacks. warnPending is set when the app is entered
 * or becomes visible, and the invisible callback consumes it. Leaving the app shows the warning
 * unconditionally and clears the flag.
 */
package com.selnotro.atwork.modules.secure

import android.widget.Toast
import com.selnotro.atwork.infrastructure.lifecycle.AppLifecycleObserver
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class ActivityHijackMonitor : AppLifecycleObserver() {

    private var warnPending: Boolean = false

    private var lastWarnTime: Long = -1

    /**
     * At most one warning is shown per pending flag. A second invisible callback, with no enter or
     * visible callback in between, shows nothing.
     */
    private fun warnIfPending() {
        if (!warnPending) return
        showHijackedWarning()
        warnPending = false
    }

    private fun showHijackedWarning() {
        Toast.makeText(
            AppContextHolder.appContext,
            String.format(AppContextHolder.appContext.getString(R.string.activity_hijacked_warn), AppInfoUtil.getApplicationName(AppContextHolder.appContext), AppInfoUtil.getApplicationName(AppContextHolder.appContext)),
            Toast.LENGTH_LONG
        ).apply {
            show()
        }
    }


    override fun getDelayMillis() = 10 * 1_000L

    override fun onEnterApp2() {
        warnPending = true
    }

    override fun onLeaveApp2() {
        showHijackedWarning()
        warnPending = false
    }

    override fun onVisibleApp2() {
        warnPending = true
    }

    override fun onInvisibleApp2() {
        warnIfPending()
    }
}
