package com.w6s.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.domain.AppProfile
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings
import com.w6s.AppContextHolder

/**
 * The base of the app's Application: it hands itself to [AppContextHolder] as soon as it attaches,
 * and keeps the process-wide flags that the modules read.
 */
open class BasicApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppContextHolder.init(this)
    }

    companion object {

        const val ACTION_CLEAR_EMAIL_UNREAD = "ACTION_CLEAR_EMAIL_UNREAD"

        @JvmField
        var sIsDebug = false

        @JvmField
        var sIsHomeStatus = false

        @JvmField
        var sOrgId: String? = null

        @JvmField
        var sDomainSettings: DomainSettings = DomainSettings()

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }

        @JvmStatic
        fun getResourceString(resId: Int, vararg formatArgs: Any?): String =
            AppContextHolder.getContext().getString(resId, *formatArgs)

        @JvmStatic
        fun getResString(resId: Int): String = getResourceString(resId)

        /** Not static on the JVM, where Context.getString has the name. */
        fun getString(resId: Int): String = getResourceString(resId)

        /** The domain settings, or null while none were loaded. */
        @JvmStatic
        fun getDomainSettings(): DomainSettings? = sDomainSettings.takeIf { null != it.domainConfig }

        @JvmStatic
        fun getDomainSetting(): DomainSettings? = getDomainSettings()

        @JvmStatic
        fun getAppProfile(): AppProfile? = sDomainSettings.domainConfig?.profile
    }
}
