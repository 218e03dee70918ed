/*
 * Holds a pinned file's media id, name, size, transfer status, local path and progress, and
 * exposes them through FileStatusInfo. It also travels between components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same field order: media id, name, size, a
 * status flag with an optional status name, path, then progress.
 */
package com.w6s.model.pin

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *  消息置顶文件实体类
 */
class PinFile : FileStatusInfo, Parcelable {
    /**
     * Gson maps this field to media_id, and keyId returns it.
     */
    @Expose
    @SerializedName("media_id")
    override var mediaId: String

    @Expose
    @SerializedName("name")
    private var fileName: String
    @Expose
    @SerializedName("size")
    override var size: Long

    @Expose
    override var fileStatus: FileStatus? = null

    @Expose
    override var path: String? = null

    @Expose
    override var progress: Int


    constructor(fileMediaId: String, fileName: String, fileSize: Long, fileStatus: FileStatus?,
                path: String?, progress: Int) {
        this.mediaId = fileMediaId
        this.fileName = fileName
        this.size = fileSize
        this.fileStatus = fileStatus
        this.path = path
        this.progress = progress
    }

    /**
     * Derived from fileName on every read, so it follows any change to the name.
     */
    override val fileType: FileData.FileType
        get() = FileData.getFileType(fileName)

    override val keyId: String
        get() = mediaId

    override val name: String
        get() = fileName

    override fun isTransferable(): Boolean = true

    override fun isDownloadable(): Boolean = true


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaId)
        parcel.writeString(fileName)
        parcel.writeLong(size)
        // A 1 or 0 flag comes before the status, so a null status can be told apart on read. The
        // status itself is stored by its enum name.
        if (fileStatus != null) {
            parcel.writeInt(1)
            parcel.writeString(fileStatus?.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(path)
        parcel.writeInt(progress)
    }

    companion object CREATOR : Parcelable.Creator<PinFile> {
        override fun createFromParcel(parcel: Parcel): PinFile {
            // Reads fields in the written order. A non-zero flag means a status name follows,
            // which valueOf maps back and which throws for a name matching no FileStatus constant.
            return PinFile(
                fileMediaId = parcel.readString()!!,
                fileName = parcel.readString()!!,
                fileSize = parcel.readLong(),
                fileStatus = if (parcel.readInt() != 0) FileStatus.valueOf(parcel.readString()!!) else null,
                path = parcel.readString(),
                progress = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PinFile?> {
            return arrayOfNulls(size)
        }
    }
}
