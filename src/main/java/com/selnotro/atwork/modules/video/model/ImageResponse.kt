/*
 * Carries url, key and an optional ImageInfo, named for Gson and passed between components as a
 * Parcelable. createFromParcel reads the three values in the order writeToParcel writes them, so
 * the two methods must change together.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.google.gson.annotations.SerializedName

/**
 * 返回图片相册选择结果时使用
 */
class ImageResponse (
        @SerializedName("url")
        var url: String = "",
        @SerializedName("key")
        var key: String = "",
        @SerializedName("info")
        var info: MediaSelectedResponseJson.ImageInfo? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(key)
        // writeParcelable stores the class name with the data, which is why reading back needs a
        // class loader; a null info is written and read back as null.
        parcel.writeParcelable(info, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageResponse> {
        override fun createFromParcel(parcel: Parcel): ImageResponse {
            return ImageResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable<MediaSelectedResponseJson.ImageInfo>(ImageResponse::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ImageResponse?> {
            return arrayOfNulls(size)
        }
    }

}
