package com.selnotro.atwork.infrastructure.plugininit

import com.selnotro.atwork.infrastructure.plugin.Plugin

/**
 * A plug-in module's entry class: [com.selnotro.atwork.infrastructure.plugin.PluginLoader] makes
 * it by name and registers the plug-ins it creates, by interface.
 */
abstract class PluginRegistry {

    abstract fun createPlugins(): MutableMap<Class<out Plugin>, Plugin>
}
