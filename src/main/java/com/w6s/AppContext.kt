package com.w6s

import android.content.Context

/** The application context under the name some callers use; see [AppContextHolder]. */
object AppContext {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun getAppContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun get(): Context = AppContextHolder.getContext()
}
