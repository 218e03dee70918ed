/*
 * Registers itself as the LivePlugin.ILive plugin through createPlugins. initLive records the
 * context it is given, and startLive accepts a start only when the url has text.
 */
package com.w6s.live;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;
import com.selnotro.atwork.infrastructure.plugin.live.LivePlugin;
import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/** Test stand-in for the live module that the app loads by this class name. */
public class LivePresenter extends PluginRegistry implements LivePlugin.ILive {

    /**
     * Static, so it keeps the last context across instances and tests until initLive is called
     * again.
     */
    public static Context initialized;

    @Override
    public Map<Class<? extends Plugin>, Plugin> createPlugins() {
        Map<Class<? extends Plugin>, Plugin> plugins = new HashMap<>();
        // Maps the interface class to this same object, so a lookup of ILive reaches these
        // methods.
        plugins.put(LivePlugin.ILive.class, this);
        return plugins;
    }

    @Override
    public void initLive(Context context) {
        initialized = context;
    }

    @Override
    public boolean startLive(Context context, String url, String cid, String livingId) {
        // null or "" gives false, any other url true.
        return url != null && !url.isEmpty();
    }
}
