/*
 * Holds one note in a chat discussion: its author, its text and its creation time, mapped to JSON
 * keys for Gson and able to be flattened into an Android Parcel. writeToParcel writes the author's
 * fields inline, then content and createTime, and CREATOR reads them back in that same order, so
 * the two must change together.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoteItemContent(@Expose @SerializedName("participant") var participant: NoteParticipant = NoteParticipant(),
                      @Expose @SerializedName("content")  var content: String = "",
                      @Expose @SerializedName("create_time")  var createTime: Long = -1L) : Parcelable, Serializable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No marker or null flag goes in first, so reading depends on NoteParticipant.CREATOR
        // consuming exactly the four strings written here.
        participant.writeToParcel(parcel, 0)
        parcel.writeString(content)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoteItemContent> {
        override fun createFromParcel(parcel: Parcel): NoteItemContent {
            return NoteItemContent(
                    NoteParticipant.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readLong())
        }

        override fun newArray(size: Int): Array<NoteItemContent?> {
            return arrayOfNulls(size)
        }
    }

}
