/*
 * Holds the identity of a note: its id, the discussion it belongs to and a domain. Note writes
 * these three strings inline in its own parcel layout, so the order here affects Note's format as
 * well.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoteId(
        @Expose
        @SerializedName("id")
        var id: String = "",
        @Expose
        @SerializedName("discussion_id")
        var discussionId: String = "",
        @Expose
        @SerializedName("domain_id")
        var domainId: String = ""
) : Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * Note calls this directly, so adding a field here also shifts everything Note writes after
     * its id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(id)
        writeString(discussionId)
        writeString(domainId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteId> = NoteIdParcelCreator()
    }

    class NoteIdParcelCreator : Parcelable.Creator<NoteId> {
        override fun createFromParcel(parcel: Parcel): NoteId = parcel.run {
            // The reads map by position to id, discussionId and domainId.
            NoteId(readString(),readString(),readString())
        }

        override fun newArray(size: Int): Array<NoteId?> = arrayOfNulls(size)
    }
}
