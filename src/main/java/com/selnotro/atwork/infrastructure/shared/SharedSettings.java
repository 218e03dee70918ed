package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/**
 * The settings every screen shares; set up once, with the application context, after the server
 * environments are first seeded.
 */
public class SharedSettings {

    private static final SharedSettings INSTANCE = new SharedSettings();

    private Context context;

    public static SharedSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return null != context;
    }
}
