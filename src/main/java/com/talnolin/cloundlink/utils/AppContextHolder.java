/*
 * Keeps one process-wide Context in a static field so code without its own Context can read the
 * package name, resources and strings. setContext must run before any getter, since each getter
 * dereferences the stored value.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 用于获取context
 */
public class AppContextHolder {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        AppContextHolder.appContext = context;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getString(int id) {
        return appContext.getString(id);
    }
}
