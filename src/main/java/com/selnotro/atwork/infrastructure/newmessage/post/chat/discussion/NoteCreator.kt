/*
 * Holds a note's creator, bound by Gson where the JSON "name" key fills username, and sent through
 * a Parcel as four strings. The parcel order of userId, username, avatar, domainId is shared by
 * writeToParcel and NoteCreatorParcelCreator.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoteCreator(
        @Expose
        @SerializedName("creator_id")
        var userId: String = "",
        @Expose
        @SerializedName("name")
        var username: String = "",
        @Expose
        @SerializedName("avatar")
        var avatar: String = "",
        @Expose
        @SerializedName("creator_domain")
        var domainId: String = ""
) : Parcelable, Serializable {
    /** The creator's name, as the note screen reads it. */
    val name: String
        get() = username

    override fun describeContents() = 0

    /**
     * Writes in constructor order so that the creator can pass the reads straight to the
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(userId)
        writeString(username)
        writeString(avatar)
        writeString(domainId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteCreator> = NoteCreatorParcelCreator()
    }

    class NoteCreatorParcelCreator : Parcelable.Creator<NoteCreator> {
        override fun createFromParcel(parcel: Parcel): NoteCreator = parcel.run {
            // The four reads map by position to userId, username, avatar and domainId.
            NoteCreator(readString(),readString(),readString(),readString())
        }

        override fun newArray(size: Int): Array<NoteCreator?> = arrayOfNulls(size)
    }
}
