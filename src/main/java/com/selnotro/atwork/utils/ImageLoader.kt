package com.selnotro.atwork.utils

import android.content.Context
import java.io.File

/**
 * The app's image loading: set up once at startup with the application context and the folder
 * that caches downloaded images.
 */
object ImageLoader {

    @Volatile
    var appContext: Context? = null
        private set

    @Volatile
    var cacheDir: File? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        appContext = app
        cacheDir = File(app.cacheDir, "images").apply { mkdirs() }
    }
}
