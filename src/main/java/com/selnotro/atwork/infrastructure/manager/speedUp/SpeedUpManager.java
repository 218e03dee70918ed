package com.selnotro.atwork.infrastructure.manager.speedUp;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk;
import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.plugin.speedUp.ISpeedUpPlugin;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

/**
 * Starts the chosen network speed-up sdk through its plug-in. A build without the plug-in
 * module logs that and runs without speed-up.
 */
public class SpeedUpManager {

    private static SpeedUpSdk sSdk;

    public static void setSdk(SpeedUpSdk sdk) {
        sSdk = sdk;
    }

    /** Loads the chosen sdk's plug-in and starts it; returns whether it started. */
    public static boolean init(Context context) {
        if (null == sSdk) {
            return false;
        }
        try {
            PluginLoader.register(sSdk.pluginClass);
            ISpeedUpPlugin plugin = PluginLoader.getPlugin(ISpeedUpPlugin.class);
            if (null == plugin) {
                return false;
            }
            plugin.init(context);
            return true;
        } catch (ReflectException e) {
            LogUtil.e("SpeedUpManager", "speed-up not started: " + e.getMessage());
            return false;
        }
    }
}
