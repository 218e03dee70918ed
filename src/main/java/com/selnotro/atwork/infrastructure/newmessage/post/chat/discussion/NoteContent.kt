/*
 * Holds one participant's note content, bound by Gson to snake_case keys and sent through a Parcel
 * as four strings. writeToParcel and NoteContentParcelCreator use the same fixed order: name,
 * participant id, content, domain.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NoteContent(@Expose
                       @SerializedName("name")
                       var name: String = "",
                       @Expose
                       @SerializedName("participant_id")
                       var participantId: String = "",
                       @Expose
                       @SerializedName("content")
                       var content: String = "",
                       @Expose
                       @SerializedName("participant_domain")
                       var participantDomain: String = ""
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the constructor order used when reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(participantId)
        writeString(content)
        writeString(participantDomain)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteContent> = NoteContentParcelCreator()
    }

    class NoteContentParcelCreator : Parcelable.Creator<NoteContent> {
        override fun createFromParcel(parcel: Parcel): NoteContent = parcel.run {
            // The reads go by position into name, participantId, content and participantDomain;
            // reordering either side swaps values.
            NoteContent(readString(), readString(),readString(), readString())
        }

        override fun newArray(size: Int): Array<NoteContent?> = arrayOfNulls(size)
    }
}
