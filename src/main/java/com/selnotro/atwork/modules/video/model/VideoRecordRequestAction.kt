/*
 * Holds the settings for a recording request, with Gson names and Parcelable support. Duration
 * defaults to 10 and quality to 1, and the syncSystemAlbum and front flags both default to false.
 * VideoRecordActivity.createIntent places it in its start intent.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoRecordRequestAction (
        @SerializedName("duration")
        val duration: Int = 10,
        @SerializedName("quality")
        val quality: Int = 1,
        @SerializedName("sync_system_album")
        val syncSystemAlbum: Boolean = false,
        @SerializedName("front")
        val front: Boolean = false): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeInt(quality)
        // syncSystemAlbum goes before front here, the reverse of
        // VideoRecordOrTakePictureRequestAction. createFromParcel must follow this order, or the
        // two flags swap.
        parcel.writeInt(if (syncSystemAlbum) 1 else 0)
        parcel.writeInt(if (front) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoRecordRequestAction> {
        override fun createFromParcel(parcel: Parcel): VideoRecordRequestAction {
            return VideoRecordRequestAction(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<VideoRecordRequestAction?> {
            return arrayOfNulls(size)
        }
    }

}
