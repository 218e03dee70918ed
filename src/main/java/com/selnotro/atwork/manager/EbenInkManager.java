/*
 * Loads the ink plugin by class name and keeps it as the handler for showing the pen panel. Until
 * initPlugin succeeds, showPenalPanel does nothing.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.infrastructure.plugin.Plugin;
import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.plugin.ebenInk.EbenInkPlugin;
import com.w6s.inter.OnPenalResultCallback;

public class EbenInkManager {
    private static final EbenInkManager INSTANCE = new EbenInkManager();
    private EbenInkPlugin.IEbenInkPlugin plugin;

    public static EbenInkManager getInstance() {
        return INSTANCE;
    }

    public void initPlugin() {
        // A load failure is only printed; the lookup below then finds nothing, and plugin keeps
        // its previous value.
        try {
            PluginLoader.loadPlugin("com.w6s.plugin.ebenink.EbenInkPresenter");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Plugin p = PluginLoader.getPlugin(EbenInkPlugin.IEbenInkPlugin.class);
        if(p != null){
            plugin = (EbenInkPlugin.IEbenInkPlugin) p;
        }
    }

    public void showPenalPanel(Context activity, FragmentManager fragmentManager, OnPenalResultCallback onPenalResultCallback){
        // Before initPlugin runs, or after a failed load, the request is dropped and the callback
        // is never invoked.
        if(null == plugin){
            return;
        }

        plugin.showPenalPanel(activity,fragmentManager,onPenalResultCallback);
    }

}
