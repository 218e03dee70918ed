package com.selnotro.atwork.features.app.display;

import com.selnotro.atwork.app.display.AppHelper2;

/** The app list of the current organization, as the workbench shows it. */
public final class AppHelper {

    private AppHelper() {
    }

    /** The current organization changed: its apps are read again and synced (AppHelper2.loadDefaultApps). */
    public static void loadDefaultApps() {
        AppHelper2.loadDefaultApps();
    }
}
