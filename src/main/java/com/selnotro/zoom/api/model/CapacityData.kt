/*
 * Holds one optional capacity value and a status string, both mapped by Gson. In the parcel,
 * capacity is written as a presence flag followed by the int, and status comes after it.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CapacityData(
        @SerializedName("capacity") val capacity: Int? = null,
        @SerializedName("status") val status: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // For example, capacity 10 writes 1 then 10, while null writes only 0.
        if (capacity != null) {
            writeInt(1)
            writeInt(capacity)
        } else {
            writeInt(0)
        }
        writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CapacityData> = object : Parcelable.Creator<CapacityData> {
            override fun createFromParcel(`in`: Parcel): CapacityData = CapacityData(
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    `in`.readString()
            )
            override fun newArray(size: Int): Array<CapacityData?> = arrayOfNulls(size)
        }
    }
}
