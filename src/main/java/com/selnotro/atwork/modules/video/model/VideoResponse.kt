/*
 * Describes a video result by path, duration, size and thumbnail, all strings defaulting to empty,
 * with Gson names and Parcelable support. It carries the same four values as VideoRecordResponse
 * under different JSON keys, without the syncSystemAlbum flag.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoResponse (
        @SerializedName("path")
        val path: String = "",
        @SerializedName("duration")
        val duration: String = "",
        @SerializedName("size")
        val size: String = "",
        @SerializedName("thumbnail")
        var thumbnail: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(duration)
        parcel.writeString(size)
        parcel.writeString(thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoResponse> {
        /**
         * The four strings are read by position in write order: path, duration, size, thumbnail.
         */
        override fun createFromParcel(parcel: Parcel): VideoResponse {
            return VideoResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<VideoResponse?> {
            return arrayOfNulls(size)
        }
    }

}
