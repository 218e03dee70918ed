/*
 * Monitoring plugin type that declares nothing beyond Plugin.
 */
package com.selnotro.atwork.infrastructure.plugin.monitor.umeng;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface IUmengPlugin extends Plugin {

}
