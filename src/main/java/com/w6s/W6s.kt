package com.w6s

import android.app.Application

/** The application, for callers that read it as a top-level property. */
val ctxApp: Application
    get() = AppContextHolder.getCtxApp()
