package com.selnotro.atwork.infrastructure.plugin;

/**
 * A feature the app loads by name at runtime (a map, a speech or face sdk, a scanner). Each
 * plug-in interface extends this one; {@link PluginLoader} finds the implementation.
 */
public interface Plugin {
}
