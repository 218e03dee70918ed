/*
 * Reads a single flag, whether chat file cards download automatically, from Properties; it
 * defaults to false.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class FileConfig : PropertiesConfig() {
    /**
     * 会话界面中文件卡片是否自动下载
     * FILE_CONFIG_AUTO_DOWNLOAD_IN_CHAT_FILE_VIEW="true"
     */
    var autoDownloadInChatFileView = false
        private set

    override fun loadProperties(pro: Properties) {
        // Only a case-insensitive "true" value enables it.
        pro.getProperty("FILE_CONFIG_AUTO_DOWNLOAD_IN_CHAT_FILE_VIEW")?.let {
            autoDownloadInChatFileView = java.lang.Boolean.parseBoolean(it)
        }
    }
}
