/*
 * Holds duration and quality as ints, defaulting to 10 and 1, with Gson names and Parcelable
 * support. Both ints are written and read back in the same order, duration first, so a Video
 * nested inside another parcel takes up exactly two ints.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 录制视频请求参数
 */
class Video (
        @SerializedName("duration")
        val duration: Int = 10,
        @SerializedName("quality")
        val quality: Int = 1) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeInt(quality)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

}
