/*
 * Static property, visible to Java via @JvmStatic, whose getter calls PluginLoader.load on each
 * read for the IW6sBugFixManager implementation named here.
 */
package com.selnotro.atwork.infrastructure.manager.bugfix

import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.bugFix.IW6sBugFixManager

class BugFixManagerProvider {

    companion object {
        @JvmStatic
        val bugFixManager: IW6sBugFixManager get() = PluginLoader.load(IW6sBugFixManager::class.java, "com.selnotro.atwork.modules.bugFix.manager.W6sBugFixCoreManager")
    }
}
