package com.selnotro.atwork.cordova.plugin.email.model

import java.io.File

/**
 * A web page's request to write a mail: the recipients, the attachments (as the JSON the compose
 * screen takes) and a file to send, held on this device (filePath) or as a media id.
 */
class WriteEmailRequest {
    var recipients: List<String>? = null
    var attachments: String? = null
    var filePath: String? = null
    var mediaId: String? = null

    /** Whether the file to send can be had: a media id, or a file at filePath. */
    fun hasMedia(): Boolean = !mediaId.isNullOrEmpty() || (!filePath.isNullOrEmpty() && File(filePath!!).exists())
}
