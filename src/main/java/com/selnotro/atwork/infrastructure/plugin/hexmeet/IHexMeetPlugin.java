/*
 * Names a meeting plugin type that adds no methods to Plugin.
 */
package com.selnotro.atwork.infrastructure.plugin.hexmeet;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface IHexMeetPlugin extends Plugin {

}
