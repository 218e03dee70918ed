/*
 * Holds a level that is -1 until loaded, then always 1.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class StatusConfig : PropertiesConfig() {

    var level = -1
        private set


    override fun loadFromProperties(pro: Properties) {
        level = 1
    }
}
