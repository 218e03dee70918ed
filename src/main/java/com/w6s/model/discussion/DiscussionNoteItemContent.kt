/*
 * Parcels the participant, content, index, label and creation time in that order. index and label
 * have no Expose or SerializedName, so a Gson built to require Expose leaves them out of JSON
 * while parcels still carry them.
 */
package com.w6s.model.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One numbered line of a discussion note; the "Example" line shows the note's format. */
class DiscussionNoteItemContent(
        @Expose @SerializedName("participant") var participant: DiscussionNoteParticipant = DiscussionNoteParticipant(),
        @Expose @SerializedName("content") var content: String = "",
        var index: Int = 0,
        var label: String = "",
        @Expose @SerializedName("create_time") var createTime: Long = -1L
) : Parcelable, Serializable {

    /** Whether this is the format's example line. */
    fun isExample(): Boolean = EXAMPLE_LABEL == label

    /** The screen's name for [label]. */
    var tag: String
        get() = label
        set(value) {
            label = value
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The participant writes into the same parcel, so createFromParcel must read it before
        // content.
        participant.writeToParcel(parcel, 0)
        parcel.writeString(content)
        parcel.writeInt(index)
        parcel.writeString(label)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscussionNoteItemContent> {
        const val EXAMPLE_LABEL = "Example"

        /**
         * The arguments are read left to right, matching the written order; a null string becomes
         * empty.
         */
        override fun createFromParcel(parcel: Parcel): DiscussionNoteItemContent =
                DiscussionNoteItemContent(DiscussionNoteParticipant.createFromParcel(parcel), parcel.readString() ?: "",
                        parcel.readInt(), parcel.readString() ?: "", parcel.readLong())

        override fun newArray(size: Int): Array<DiscussionNoteItemContent?> = arrayOfNulls(size)
    }
}
