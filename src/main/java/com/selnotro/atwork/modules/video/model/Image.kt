/*
 * Holds a single edit flag, default true, with a Gson name and Parcelable support.
 */
package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Image (
        @SerializedName("edit")
        val edit: Boolean = true) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as one int, 1 or 0; createFromParcel treats any non-zero value as true.
        parcel.writeInt(if (edit) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

}
