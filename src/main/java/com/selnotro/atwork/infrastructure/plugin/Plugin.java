package com.selnotro.atwork.infrastructure.plugin;

/**
 * Marks an interface that an optional module implements and registers with {@link PluginLoader}.
 */
public interface Plugin {
}
