package com.selnotro.atwork.infrastructure.plugininit

import com.selnotro.atwork.infrastructure.plugin.Plugin

/**
 * Base of a module's presenter: PluginLoader makes it by class name and registers what
 * createPlugins() returns, keyed by the plug-in interface.
 */
abstract class PluginRegistry {

    abstract fun createPlugins(): Map<Class<out Plugin>, Plugin>?
}
