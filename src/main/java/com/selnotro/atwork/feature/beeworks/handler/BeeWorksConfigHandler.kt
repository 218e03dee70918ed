package com.selnotro.atwork.feature.beeworks.handler

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/**
 * Runs once BeeWorks has read its config: keeps the configured instance for the screens that
 * read it, then tells the caller.
 */
object BeeWorksConfigHandler {

    @Volatile
    var configured: BeeWorks? = null
        private set

    @JvmStatic
    fun clean(beeWorks: BeeWorks, onCleaned: Runnable?) {
        configured = beeWorks
        onCleaned?.run()
    }

    /** Forgets the configured instance (the API settings screen changes the server). */
    @JvmStatic
    fun clear() {
        configured = null
    }

    /** The lite edition's API settings. */
    object ApiSettingsCleaner {

        /** The lite edition still has to be bound to a server: no config has been kept yet. */
        @JvmStatic
        fun needLiteBind(): Boolean = null == configured
    }
}
