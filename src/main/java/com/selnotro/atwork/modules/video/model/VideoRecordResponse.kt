/*
 * Describes a recorded video by path, duration, size and cover, all strings defaulting to empty,
 * plus a syncSystemAlbum flag, with Gson names and Parcelable support. Duration and size are kept
 * as strings, not numbers. The property videoCover maps to the JSON key video_thumbnail.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoRecordResponse (
        @SerializedName("video_path")
        val videoPath: String = "",
        @SerializedName("video_duration")
        val videoDuration: String = "",
        @SerializedName("video_size")
        val videoSize: String = "",
        @SerializedName("video_thumbnail")
        var videoCover: String = "",
        @SerializedName("sync_system_album")
        var syncSystemAlbum: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoPath)
        parcel.writeString(videoDuration)
        parcel.writeString(videoSize)
        // Fields are written in constructor order and read back by position, so each readString
        // lands in the right parameter only while both lists keep the same order.
        parcel.writeString(videoCover)
        // Written as 1 or 0 and read back true for any non-zero int.
        parcel.writeInt(if (syncSystemAlbum) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoRecordResponse> {
        override fun createFromParcel(parcel: Parcel): VideoRecordResponse {
            return VideoRecordResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<VideoRecordResponse?> {
            return arrayOfNulls(size)
        }
    }

}
