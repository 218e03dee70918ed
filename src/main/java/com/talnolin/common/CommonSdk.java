package com.talnolin.common;

import android.app.Application;
import android.content.Context;

/** The meeting module's common library: set up once with the application, whose context its helpers use. */
public class CommonSdk {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
