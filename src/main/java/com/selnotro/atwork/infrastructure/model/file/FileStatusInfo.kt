package com.selnotro.atwork.infrastructure.model.file

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/**
 * A file that can be downloaded and shown: its media id, name, size, local path and transfer
 * state. Java callers read it through getX/setX.
 */
interface FileStatusInfo : Parcelable {

    val keyId: String

    val mediaId: String

    val name: String

    val size: Long

    var path: String?

    var progress: Int

    var fileStatus: FileStatus?

    val fileType: FileData.FileType

    fun isTransferable(): Boolean = true

    fun isDownloadable(): Boolean = true

    fun isPreviewable(): Boolean = false
}
