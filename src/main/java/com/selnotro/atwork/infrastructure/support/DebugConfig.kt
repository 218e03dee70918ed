/*
 * Tracks whether debugging is enabled; loading ignores the properties and copies the flag from the
 * BeeWorks config instance.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import java.util.Properties

class DebugConfig(debugEnabled: Boolean = false) : PropertiesConfig() {
    var debugEnabled = debugEnabled
        private set

    override fun loadFromProperties(pro: Properties) {
        debugEnabled = BeeWorks.getInstance().config.debugEnabled;
    }
}
