/*
 * Holds two encryption flags that loadProperties fills from a Properties source; each flag keeps
 * its default unless its key is present.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class EncryptConfig : PropertiesConfig() {
    /**
     *  保存图片时是否忽略加密
     *  ENCRYPT_CONFIG_IMAGE_SAVE_IGNORING_ENCRYPT="true"
     */
    var imageSaveIgnoringEncrypt = false
        private set

    /**
     *  是否恢复成纯正的文件名(默认 true)
     *  ENCRYPT_CONFIG_REVERT_NAME_PURE="true"
     */
    var revertNamePure = true
        private set

    override fun loadProperties(pro: Properties) {
        // A missing key leaves the default, and parseBoolean turns any value other than a
        // case-insensitive "true" into false.
        pro.getProperty("ENCRYPT_CONFIG_IMAGE_SAVE_IGNORING_ENCRYPT")?.let {
            imageSaveIgnoringEncrypt = java.lang.Boolean.parseBoolean(it)
        }

        pro.getProperty("ENCRYPT_CONFIG_REVERT_NAME_PURE")?.let {
            revertNamePure = java.lang.Boolean.parseBoolean(it)
        }
    }
}
