/*
 * Holds the discussion id that Gson serialises as "discussion_id". It is parcelled as a single
 * nullable string and is also nested inside CreateMeetingRequest's parcel after a presence flag.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CreateMeetingParams(
        @SerializedName("discussion_id") val discussionId: String? = null
) : BaseModel(), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(discussionId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateMeetingParams> = object : Parcelable.Creator<CreateMeetingParams> {
            // The reader consumes exactly one string, which lets an enclosing parcel continue
            // reading right after it.
            override fun createFromParcel(`in`: Parcel): CreateMeetingParams = CreateMeetingParams(`in`.readString())
            override fun newArray(size: Int): Array<CreateMeetingParams?> = arrayOfNulls(size)
        }
    }
}
