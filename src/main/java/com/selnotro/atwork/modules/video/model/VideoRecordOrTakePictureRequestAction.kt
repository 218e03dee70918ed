/*
 * Bundles optional Image and Video settings with front and syncSystemAlbum flags, both false by
 * default, for Gson and for passing as a Parcelable. Each nested object is written inline by its
 * own writeToParcel, behind a 1 or 0 marker. createFromParcel reads the markers, objects and flags
 * back in that same order.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoRecordOrTakePictureRequestAction (
        @SerializedName("image")
        var image: Image? = null,
        @SerializedName("video")
        var video: Video? = null,
        @SerializedName("front")
        val front: Boolean = false,
        @SerializedName("sync_system_album")
        val syncSystemAlbum: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: with an image present and video null, this writes 1, the image's edit int, then
        // 0, then the two flag ints, five ints in all.
        image?.let {
            parcel.writeInt(1)
            // The caller's flags are not passed on; the nested write always gets 0.
            it.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)

        video?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)

        // Booleans go out as 1 or 0 and come back true for any non-zero int.
        parcel.writeInt(if (front) 1 else 0)
        parcel.writeInt(if (syncSystemAlbum) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoRecordOrTakePictureRequestAction> {
        override fun createFromParcel(parcel: Parcel): VideoRecordOrTakePictureRequestAction {
            // a leading 1/0 marks whether the nested object follows
            return VideoRecordOrTakePictureRequestAction(
                    if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Video.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<VideoRecordOrTakePictureRequestAction?> {
            return arrayOfNulls(size)
        }
    }

}
