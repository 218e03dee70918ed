/*
 * Carries one meeting participant, read from JSON by Gson through the SerializedName keys and
 * passed between screens as a Parcelable.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One participant of a meeting: the app user's id, name and title. Parcelled as three strings.
 */
class ParticipantsData(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order of id, name, then title must match the reads in createFromParcel, or the
     * fields land in the wrong places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParticipantsData> = object : Parcelable.Creator<ParticipantsData> {
            // Kotlin evaluates arguments left to right, so the three reads follow the write order
            // into the constructor's positions.
            override fun createFromParcel(source: Parcel) = ParticipantsData(source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int): Array<ParticipantsData?> = arrayOfNulls(size)
        }
    }
}
