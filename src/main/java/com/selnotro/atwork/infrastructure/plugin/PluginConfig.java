package com.selnotro.atwork.infrastructure.plugin;

/**
 * Settings handed on to a plug-in as they are; the plug-in reads what it knows.
 */
public class PluginConfig {
}
