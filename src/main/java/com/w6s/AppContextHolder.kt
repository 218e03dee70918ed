/*
 * Keeps one application reference that every accessor below reads through require(), so each name
 * returns the same object and each fails the same way when read too early.
 */
package com.w6s

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/**
 * Holds the application, set by [com.w6s.base.BasicApplication] when it attaches. Callers read it
 * under several names; all of them return the same application.
 */
object AppContextHolder {

    /**
     * Null until init runs; a second init call replaces the stored application.
     */
    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    /**
     * Throws IllegalStateException instead of returning null, so a read before attach fails at the
     * call site.
     */
    private fun require(): Application =
        application ?: throw IllegalStateException("AppContextHolder is read before the Application attached")

    val app: Application
        get() = require()

    val APP_CONTEXT: Context
        get() = require()

    /**
     * The JvmName keeps this getter apart on the JVM from the getAppContext() function below,
     * whose name it would otherwise share; the same holds for context and getContext().
     */
    val appContext: Context
        @JvmName("appContextValue") get() = require()

    val context: Context
        @JvmName("contextValue") get() = require()

    val applicationContext: Context
        get() = require()

    @JvmStatic
    fun getAppContext(): Context = require()

    @JvmStatic
    fun getContext(): Context = require()

    @JvmStatic
    fun getCONTEXT(): Context = require()

    @JvmStatic
    fun getCtxApp(): Application = require()

    @JvmStatic
    fun getInstance(): Context = require()

    @JvmStatic
    fun get(): Context = require()

    @JvmStatic
    fun appContext(): Context = require()

    @JvmStatic
    fun AppContext(): Context = require()

    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any?): String = require().getString(resId, *formatArgs)

    /**
     * Only the night bits of uiMode count: night "yes" gives true, while "no" or "undefined" gives
     * false.
     */
    @JvmStatic
    fun isDarkMode(): Boolean =
        (require().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
