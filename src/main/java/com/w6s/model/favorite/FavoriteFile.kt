/*
 * Wraps a Favorite as a downloadable, previewable file entry that exposes file status, path and
 * progress through FileStatusInfo. Gson names fields through @SerializedName. Parceling writes the
 * nested Favorite first, in its own field order, and then the file's fields, and the CREATOR reads
 * them back in the same sequence.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavoriteFile(
    @SerializedName("favorite")
    private val favorite: Favorite,
    @SerializedName("media_id") @Expose
    private val fileMediaId: String,
    @SerializedName("name") @Expose
    private val fileName: String,
    @SerializedName("size") @Expose
    override val size: Long,
    @Expose override var fileStatus: FileStatus?,
    @Expose override var path: String?,
    @Expose override var progress: Int
) : FileStatusInfo {

    /**
     * The key is the wrapped favorite's id, so two files built on the same Favorite share one key.
     */
    override val keyId: String
        get() = favorite.favoriteId
    override val mediaId: String
        get() = fileMediaId
    /**
     * The type is worked out again from the file name on every access and is not cached.
     */
    override val fileType: FileData.FileType
        get() = FileData.getFileType(fileName)
    override val name: String
        get() = fileName

    override fun isDownloadable(): Boolean = true
    override fun isPreviewable(): Boolean = true

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The favorite's fields are written inline with no class-name header, which is why the
        // CREATOR rebuilds it by calling Favorite.CREATOR directly.
        favorite.writeToParcel(parcel, 0)
        parcel.writeString(fileMediaId)
        parcel.writeString(fileName)
        parcel.writeLong(size)
        // The nullable enum is encoded as a flag: 1 followed by the constant's name, or a bare 0
        // for null.
        if (fileStatus != null) {
            parcel.writeInt(1)
            parcel.writeString(fileStatus!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(path)
        parcel.writeInt(progress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteFile> = object : Parcelable.Creator<FavoriteFile> {
            override fun createFromParcel(parcel: Parcel): FavoriteFile {
                return FavoriteFile(
                    Favorite.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    if (parcel.readInt() != 0) FileStatus.valueOf(parcel.readString()!!) else null,
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FavoriteFile?> {
                return arrayOfNulls(size)
            }
        }
    }

}
