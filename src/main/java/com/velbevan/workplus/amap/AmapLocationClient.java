package com.velbevan.workplus.amap;

import android.content.Context;

/**
 * The app's entry to AMap location: set up once at startup (after privacy consent) with the
 * application context; AmapLocationHelper does the locating.
 */
public class AmapLocationClient {

    private static final AmapLocationClient INSTANCE = new AmapLocationClient();

    private Context appContext;

    public static AmapLocationClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isInitialized() {
        return appContext != null;
    }
}
