/*
 * Singleton front for the Zebra plugin interface that loads an implementation by class name
 * through PluginLoader on first use and forwards each call to it. Every public method calls
 * ensurePlugin first, so callers need no separate setup step, and init, connect and the callback
 * setters all reach the same cached instance. When loading fails, the void methods do nothing, and
 * printLabel and getDeviceInfo return null.
 */
package com.selnotro.atwork.modules.zebra.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin
import com.selnotro.atwork.infrastructure.plugin.zebra.ScannerListListener
import com.selnotro.atwork.infrastructure.plugin.zebra.ZebraCallback
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object ZebraManager : IZebraPlugin {

    /**
     * Cached implementation shared by all calls, and null until a load succeeds.
     */
    private var plugin: IZebraPlugin? = null

    // Loads the Zebra plugin by reflection on first use
    private fun ensurePlugin() {
        if (plugin == null) {
            try {
                // On ReflectException the plugin stays null, so the next public call tries the
                // load again.
                PluginLoader.loadPlugin("com.velbevan.workplus.zebra.ZebraPresenter")
                plugin =
                    PluginLoader.getPlugin(IZebraPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun setMode(mode: Int) {
        ensurePlugin()
        if (plugin != null) {
            plugin!!.setMode(mode)
        }
    }

    override fun setScanCallback(onZebraEventListener: ZebraCallback) {
        ensurePlugin()
        if (plugin != null) {
            plugin!!.setScanCallback(onZebraEventListener)
        }
    }

    override fun setResultCallback(listener: ScannerListListener) {
        ensurePlugin()
        if (plugin != null) {
            plugin!!.setResultCallback(listener)
        }
    }

    override fun connect(type: Int) {
        ensurePlugin()
        if (plugin != null) {
            plugin!!.connect(type)
        }
    }

    override fun init(context: Context) {
        ensurePlugin()
        if (plugin != null) {
            plugin!!.init(context)
        }
    }

    override fun printLabel(context: Context, bluetoothAddress: String): String? {
        ensurePlugin()
        if (plugin != null) {
            return plugin!!.printLabel(context, bluetoothAddress)
        }
        // Null here means no plugin was loaded.
        return null
    }

    override fun release() {
        // release also triggers a load when nothing was loaded yet.
        ensurePlugin()
        if (plugin != null) {
            plugin!!.release()
        }
    }

    override fun getDeviceInfo(context: Context, barCode: String): String? {
        ensurePlugin()
        if (plugin != null) {
            return plugin!!.getDeviceInfo(context, barCode)
        }
        return null
    }

}
