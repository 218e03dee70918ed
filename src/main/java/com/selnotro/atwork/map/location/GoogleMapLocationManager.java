/*
 * Loads a map location plugin by class name through PluginLoader and forwards location requests to
 * it. getInstance creates the singleton with double-checked locking on lock. requestLocation calls
 * ensurePlugin first; if loading failed, it returns without calling the receiver.
 */
package com.selnotro.atwork.map.location;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.plugin.map.location.IGoogleMapLocationServicePlugin;
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoReceiver;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.List;

public class GoogleMapLocationManager {
    private IGoogleMapLocationServicePlugin plugin;
    private static GoogleMapLocationManager instance;
    private static final Object lock = new Object();
    /**
     * A failed load leaves plugin null, so every later request tries registration again.
     */
    private void ensurePlugin() {
        if (plugin != null) {
            return;
        }

        try {
            PluginLoader.registerPlugin("com.velbevan.workplus.googleMap.GooglePlayServiceMapService");
            plugin = PluginLoader.getPlugin(IGoogleMapLocationServicePlugin.class);
        } catch (ReflectException e) {
            // ReflectException is printed and swallowed, leaving plugin null.
            e.printStackTrace();
        }
    }

    public static GoogleMapLocationManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GoogleMapLocationManager();
                }
            }
        }
        return instance;
    }

    public void requestLocation(Context context, long waitTime, List<String> serviceList, LocationInfoReceiver locationInfoReceiver) {
        ensurePlugin();

        // With no plugin, the request is dropped and locationInfoReceiver is never notified.
        if (null == plugin) {
            return;
        }

        plugin.requestLocation(context, waitTime, serviceList, locationInfoReceiver);
    }
}
