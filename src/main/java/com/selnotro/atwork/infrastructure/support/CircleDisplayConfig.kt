/*
 * Keeps two circle entry visibility flags that start from constructor defaults and are overwritten
 * from properties on load.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class CircleDisplayConfig(
    showInPersonalInfo: Boolean = false,
    showInTab: Boolean = true
) : PropertiesConfig() {
    var showInPersonalInfo = showInPersonalInfo
        private set

    var showInTab = showInTab
        private set

    override fun loadFromProperties(pro: Properties) {
        // Absent keys keep the current values, and a present value becomes true only for "true" in
        // any letter case.
        pro.getProperty("CIRCLE_COMMAND_CIRCLE_ENTRY_SHOW_IN_PERSONAL_INFO_VIEW")?.let {
            showInPersonalInfo = java.lang.Boolean.parseBoolean(it)
        }
        pro.getProperty("CIRCLE_NOTIFY_SHOW_IN_TAB")?.let {
            showInTab = java.lang.Boolean.parseBoolean(it)
        }
    }
}
