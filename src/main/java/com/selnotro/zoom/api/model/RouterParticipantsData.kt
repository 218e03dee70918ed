/*
 * Carries one participant's id, name and account, read from JSON by Gson's SerializedName keys and
 * passed between Android components as a Parcelable.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RouterParticipantsData(
    @SerializedName("participant_id") private val participantId: String? = null,
    @SerializedName("participant_name") private val participantName: String? = null,
    @SerializedName("participant_account") private val participantAccount: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three strings go out in the order RouterParticipantsDataCreator reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(participantId)
        dest.writeString(participantName)
        dest.writeString(participantAccount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouterParticipantsData> = RouterParticipantsDataCreator()
    }
}
