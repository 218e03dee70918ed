package com.selnotro.atwork.infrastructure.plugin;

import android.content.Context;

/**
 * The indoor map module's location plug-in, registered by its presenter.
 */
public interface FengMapPlugin {

    interface IFengMapPlugin extends Plugin {

        void startLocation(Context context, String appKey, String appName, PluginConfig pluginConfig);

        void stopLocation();
    }
}
