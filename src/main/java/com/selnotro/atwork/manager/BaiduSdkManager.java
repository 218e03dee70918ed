/*
 * Wraps a location-trace plugin that is loaded by reflection. startTrace loads it by class name,
 * looks it up by its interface and keeps it in a field. pauseTrace and stopTrace forward to that
 * field only once it has been set.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.BaiduSdkPlugin.IBaiduSdkPlugin;
import com.selnotro.atwork.infrastructure.plugin.Plugin;
import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

/**
 * 获取百度sdk管理封装类
 */

public class BaiduSdkManager {


    private static final BaiduSdkManager instance = new BaiduSdkManager();

    public static final BaiduSdkManager getInstance(){
        return instance;
    }


    private IBaiduSdkPlugin plugin;


    /**
     * 开启轨迹服务
     */
    public void startTrace(Context context, long intervalGather, String entityName, int entityId, int intervalPage){
        try {
            // A load failure is only printed. The lookup below then decides whether tracing
            // actually starts.
            PluginLoader.loadPlugin("com.velbevan.baiduLib.BaiduSdkPresenter");
        } catch (ReflectException e) {
            e.printStackTrace();
        }

        // Null when no plugin is registered under this interface, and then the call is silently
        // skipped.
        Plugin p = PluginLoader.getPlugin(IBaiduSdkPlugin.class);
        if (null != p) {
            plugin = (IBaiduSdkPlugin) p;
            plugin.startTrace(context, intervalGather, entityName, entityId, intervalPage);
        }
    }


    /**
     * 暂停轨迹
     */
    public void pauseTrace(){
        // plugin is assigned only by startTrace; without a successful start there is nothing to pause.
        if (null != plugin) {
            plugin.pauseTrace();
        }
    }

    /**
     * 停止轨迹
     */
    public void stopTrace(){
        // Stopping does not clear plugin, so later pause or stop calls still reach the same
        // instance.
        if (null != plugin) {
            plugin.stopTrace();
        }
    }

}
