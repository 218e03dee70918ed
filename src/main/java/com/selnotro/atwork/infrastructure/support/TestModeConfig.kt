/*
 * Loads the test-mode flag and the test-settings visibility flag from properties, and debug builds
 * always report test mode as on, whatever was loaded.
 */
package com.selnotro.atwork.infrastructure.support

import com.w6s.base.BasicApplication
import java.util.Properties

class TestModeConfig : PropertiesConfig() {

    /**
     * 测试模式开关, debug 包下始终打开
     */
    var isTestMode = false
        get() {
            if(BasicApplication.sIsDebug) {
                return true
            }
            return field
        }
        private set

    var showTestConfigSetting = false
        private set

    override fun loadFromProperties(pro: Properties) {
        // Missing keys leave the flags at false, and a value parses as true only for "true" in any
        // letter case.
        pro.getProperty("TEST_MODE")?.let {
            isTestMode = java.lang.Boolean.parseBoolean(it)
        }
        pro.getProperty("TEST_MODE_CMD_SHOW_TEST_CONFIG_SETTING")?.let {
            showTestConfigSetting = java.lang.Boolean.parseBoolean(it)
        }

    }
}
