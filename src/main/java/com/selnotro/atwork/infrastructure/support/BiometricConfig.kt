/*
 * Holds one biometric-authentication flag, which is read from a properties key on load and is
 * otherwise false.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * 生物识别配置
 */
class BiometricConfig : PropertiesConfig() {
    var biometricAuthentication = false
        private set

    override fun loadFromProperties(pro: Properties) {
        // A missing key parses as false.
        biometricAuthentication = java.lang.Boolean.parseBoolean(pro.getProperty("W6SBUGFIX_CONFIG_COMPATIBILITY_APP_DB_COLUMN_BIOMETRIC_AUTHENTICATION"))
    }
}
