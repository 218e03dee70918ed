/*
 * Keeps an enable flag that the constructor sets and that Properties overwrite only when the key
 * exists.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class GiteeConfig @JvmOverloads constructor(private var enabled: Boolean = false) : PropertiesConfig() {

    override fun loadProperties(pro: Properties) {
        if (pro.containsKey("GITEE_CONFIG_ENABLE")) {
            enabled = java.lang.Boolean.parseBoolean(pro.getProperty("GITEE_CONFIG_ENABLE")!!)
        }
    }
}
