package com.selnotro.atwork.features.app.display;

import com.selnotro.atwork.app.refresh.AppRefreshBroadcaster;

/** The app list of the current organization, as the workbench shows it. */
public final class AppHelper {

    private AppHelper() {
    }

    /** The current organization changed: the app screens reload its apps from scratch. */
    public static void loadDefaultApps() {
        AppRefreshBroadcaster.sendHeavyRefresh();
    }
}
