package com.w6s.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import com.selnotro.atwork.infrastructure.model.domain.AppProfile
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings
import com.w6s.AppContextHolder

/**
 * The app's base Application: it hands itself to AppContextHolder before anything else runs and
 * gives the static helpers that the code reaches through this class.
 */
abstract class BasicApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppContextHolder.init(this)
    }

    abstract fun exitApp(loginOut: Boolean)

    companion object {

        const val ACTION_CLEAR_EMAIL_UNREAD = "ACTION_CLEAR_EMAIL_UNREAD"

        @JvmField
        var sIsDebug: Boolean = false

        @JvmField
        var sIsHomeStatus: Boolean = false

        @JvmField
        var sOrgId: String? = null

        @JvmField
        var sDomainSettings: DomainSettings = DomainSettings()

        /** The domain settings, or null while none were loaded. */
        @JvmStatic
        fun getDomainSettings(): DomainSettings? = sDomainSettings.takeIf { null != it.domainConfig }

        @JvmStatic
        fun getDomainSetting(): DomainSettings? = getDomainSettings()

        @JvmStatic
        fun getAppProfile(): AppProfile? = sDomainSettings.domainConfig?.profile

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getResourceString(@StringRes resId: Int, vararg formatArgs: Any?): String {
            return AppContextHolder.getAppContext().getString(resId, *formatArgs)
        }

        @JvmStatic
        fun getResString(@StringRes resId: Int): String = getResourceString(resId)

        /** No @JvmStatic: a static getString(int) would clash with Context.getString(int). */
        fun getString(@StringRes resId: Int): String = getResourceString(resId)

        /**
         * Runs at once when called on the main thread, else posts to it.
         */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }
    }
}
