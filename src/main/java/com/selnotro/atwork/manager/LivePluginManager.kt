/*
 * Lazily loads the live-streaming plugin by class name through PluginLoader on first use and
 * caches it in a shared instance. startLive and enterLiveRoom both go through getLivePlugin, so
 * they do nothing, or return false, when loading fails.
 */
package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.live.LivePlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

class LivePluginManager {

    private var livePlugin: LivePlugin.ILive? = null

    companion object {
        val instance: LivePluginManager = LivePluginManager()
    }

    fun getLivePlugin(): Plugin? {
        // A failed load leaves livePlugin null, so every later call retries both the registration
        // and the instantiation.
        if (livePlugin == null) {
            try {
                // 按类名反射加载直播插件的实现
                PluginLoader.register("com.w6s.live.LivePresenter")
                livePlugin = PluginLoader.newInstance(LivePlugin.ILive::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
        return livePlugin
    }

    fun startLive(context: Context) {
        (getLivePlugin() as? LivePlugin.ILive)?.let {
            it.initLive(context)
        }
    }

    fun enterLiveRoom(context: Context, userId: String, username: String, avatar: String): Boolean {
        // Returns false when no plugin could be loaded.
        return (getLivePlugin() as? LivePlugin.ILive)?.startLive(context, userId, username, avatar)
            ?: false
    }
}
