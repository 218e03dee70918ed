package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * A group of settings that reads itself from the build's properties; each config overrides the
 * loader it uses.
 */
abstract class PropertiesConfig {

    open fun loadFromProperties(pro: Properties) {
    }

    open fun loadProperties(pro: Properties) {
    }
}
