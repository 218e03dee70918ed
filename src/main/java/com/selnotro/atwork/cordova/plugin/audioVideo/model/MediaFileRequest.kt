/*
 * Names a media item either by server id or by local file path, and checks whether either
 * reference points at usable media.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class MediaFileRequest(
    @SerializedName("file_path")
    val filePath: String = "",
    @SerializedName("media_id")
    val mediaId: String = ""
) {
    /**
     * A non-empty mediaId counts as media without any disk check; otherwise true only when
     * filePath is non-empty and a file exists there.
     */
    fun hasMedia(): Boolean {
        if (!StringUtils.isEmpty(mediaId)) {
            return true
        }

        if (StringUtils.isEmpty(filePath)) {
            return false
        }

        return FileUtil.exists(filePath)
    }
}
