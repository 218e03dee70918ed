/*
 * Parcels the id, name and domain as three strings and reads them back in that same order; name
 * reads and writes userName, so a change through either one shows in both.
 */
package com.w6s.model.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user who wrote one line of a discussion note. */
class DiscussionNoteParticipant(
        @Expose @SerializedName("participant_id") var userId: String = "",
        @Expose @SerializedName("name") var userName: String = "",
        @Expose @SerializedName("participant_domain") var domainId: String = ""
) : Parcelable, Serializable {

    /** The screen's name for [userName]. */
    var name: String
        get() = userName
        set(value) {
            userName = value
        }

    /**
     * This order must match the three reads in createFromParcel, because the strings carry no
     * names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(domainId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscussionNoteParticipant> {
        /**
         * The empty fallbacks keep these non-null fields from receiving a null read.
         */
        override fun createFromParcel(parcel: Parcel): DiscussionNoteParticipant =
                DiscussionNoteParticipant(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<DiscussionNoteParticipant?> = arrayOfNulls(size)
    }
}
