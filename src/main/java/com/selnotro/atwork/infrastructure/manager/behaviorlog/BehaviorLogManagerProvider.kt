/*
 * Static property, visible to Java via @JvmStatic, whose getter calls PluginLoader.load on every
 * read for an IBehaviorLogManager named by its implementation class.
 */
package com.selnotro.atwork.infrastructure.manager.behaviorlog

import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager

class BehaviorLogManagerProvider {
    companion object {

        @JvmStatic
        val behaviorLogManager: IBehaviorLogManager get() = PluginLoader.load(IBehaviorLogManager::class.java, "com.selnotro.atwork.modules.log.service.BehaviorLogService")
    }

}
