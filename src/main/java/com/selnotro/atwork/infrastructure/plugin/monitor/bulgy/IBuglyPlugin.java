/*
 * Monitoring plugin type that declares no methods beyond Plugin.
 */
package com.selnotro.atwork.infrastructure.plugin.monitor.bulgy;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface IBuglyPlugin extends Plugin {

}
