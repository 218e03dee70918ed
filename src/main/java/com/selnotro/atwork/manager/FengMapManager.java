/*
 * Loads the map location plugin through PluginLoader when location is first started, keeps it, and
 * forwards start and stop calls to it.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.FengMapPlugin;
import com.selnotro.atwork.infrastructure.plugin.PluginConfig;
import com.selnotro.atwork.infrastructure.plugin.Plugin;
import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

public class FengMapManager {

    private static final FengMapManager instance = new FengMapManager();
    private FengMapPlugin.IFengMapPlugin plugin;

    public static FengMapManager getInstance() {
        return instance;
    }

    /**
     * Registers the presenter class by name on every call; a registration failure is only printed.
     * If no plugin is found afterwards, nothing starts and any plugin stored earlier is kept.
     */
    public void startLocation(Context context, String appKey, String appName, PluginConfig pluginConfig){
        try {
            PluginLoader.register("com.velbevan.workplus.fengmap.FengMapPresenter");
        } catch (ReflectException e) {
            e.printStackTrace();
        }
        Plugin plugin = PluginLoader.getPlugin(FengMapPlugin.IFengMapPlugin.class);
        if (plugin != null) {
            this.plugin = (FengMapPlugin.IFengMapPlugin) plugin;
            this.plugin.startLocation(context, appKey, appName, pluginConfig);
        }
    }

    /**
     * Does nothing until startLocation has found a plugin.
     */
    public void stopLocation(){
        if (plugin != null) {
            plugin.stopLocation();
        }
    }
}
