/*
 * Meeting-join data mapped from JSON through its Gson names and passed between Android components
 * as a Parcelable. writeToParcel and CREATOR must keep the same field order: token, meetingNo,
 * then orgCode.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class JoinMeetingData(
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("meeting_no")
    var meetingNo: String = "",
    @SerializedName("org_code")
    var orgCode: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(meetingNo)
        parcel.writeString(orgCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JoinMeetingData> = object : Parcelable.Creator<JoinMeetingData> {
            override fun createFromParcel(`in`: Parcel): JoinMeetingData {
                return JoinMeetingData(
                    token = `in`.readString(),
                    meetingNo = `in`.readString()!!,
                    orgCode = `in`.readString()!!
                )
            }

            override fun newArray(size: Int): Array<JoinMeetingData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
