package com.squareup.leakcanary;

import android.app.Application;

/** Stand-in for LeakCanary 1.x's install call (a debug tool): watches nothing. */
public class LeakCanary {
    public static void install(Application application) {
    }
}
