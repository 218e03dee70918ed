package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A meeting to reserve as a web page hands it to the meeting route: its organization, topic and
 * reserved times in ms. Parcelled in that order.
 */
class RouterMeetingInfo(
    @SerializedName("orgCode") var orgCode: String? = null,
    @SerializedName("topic") var topic: String? = null,
    @SerializedName("startTime") var startTime: Long = 0,
    @SerializedName("endTime") var endTime: Long = 0
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgCode)
        parcel.writeString(topic)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouterMeetingInfo> = object : Parcelable.Creator<RouterMeetingInfo> {
            override fun createFromParcel(source: Parcel) =
                RouterMeetingInfo(source.readString(), source.readString(), source.readLong(), source.readLong())
            override fun newArray(size: Int): Array<RouterMeetingInfo?> = arrayOfNulls(size)
        }
    }
}
