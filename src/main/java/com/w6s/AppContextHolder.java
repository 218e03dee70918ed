package com.w6s;

import android.app.Application;
import android.content.res.Configuration;

import androidx.annotation.StringRes;

/**
 * Holds the Application for code that has no Context of its own. The Application sets it once,
 * first thing in attachBaseContext, through {@link #init(Application)}; the fields and getters
 * below are the names the callers use for the same object.
 */
public final class AppContextHolder {

    public static Application APP_CONTEXT;
    public static Application app;
    public static Application applicationContext;
    public static Application context;
    public static Application appContext;

    private AppContextHolder() {
    }

    public static void init(Application application) {
        APP_CONTEXT = application;
        app = application;
        applicationContext = application;
        context = application;
        appContext = application;
    }

    public static Application getAppContext() {
        return APP_CONTEXT;
    }

    public static Application getContext() {
        return APP_CONTEXT;
    }

    public static Application get() {
        return APP_CONTEXT;
    }

    public static Application getCtxApp() {
        return APP_CONTEXT;
    }

    public static Application getInstance() {
        return APP_CONTEXT;
    }

    public static Application getCONTEXT() {
        return APP_CONTEXT;
    }

    public static Application AppContext() {
        return APP_CONTEXT;
    }

    public static String getString(@StringRes int resId) {
        return APP_CONTEXT.getString(resId);
    }

    public static boolean isDarkMode() {
        int night = APP_CONTEXT.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
