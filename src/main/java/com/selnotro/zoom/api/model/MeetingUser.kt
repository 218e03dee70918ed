package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The app user as the meeting service knows them: id, name, account and organization. Handed to
 * the meeting routes as a parcel (id, name, account name, org code).
 */
class MeetingUser(
    var userId: String? = null,
    var name: String? = null,
    var accountName: String? = null,
    var orgCode: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(accountName)
        parcel.writeString(orgCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingUser> = object : Parcelable.Creator<MeetingUser> {
            override fun createFromParcel(source: Parcel) =
                MeetingUser(source.readString(), source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int): Array<MeetingUser?> = arrayOfNulls(size)
        }
    }
}
