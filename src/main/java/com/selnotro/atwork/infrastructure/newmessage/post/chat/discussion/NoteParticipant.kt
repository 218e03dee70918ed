/*
 * Describes a discussion participant by id, domain, display name and avatar, keyed for Gson JSON
 * and flattened to a Parcel as four strings. writeToParcel and createFromParcel use one fixed
 * order: userId, domainId, userName, avatar. NoteItemContent writes these strings straight into
 * its own parcel, so changing this order or count also shifts how its fields are read.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoteParticipant(@Expose @SerializedName("participant_id") var userId: String = "",
                      @Expose @SerializedName("participant_domain") var domainId: String = "",
                      @Expose @SerializedName("name")  var userName: String = "",
                      @Expose @SerializedName("avatar")  var avatar: String = "") : Parcelable, Serializable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(domainId)
        parcel.writeString(userName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoteParticipant> {
        override fun createFromParcel(parcel: Parcel): NoteParticipant {
            // Each !! throws if a slot holds null; the writer always passes non-null Kotlin
            // strings, so a null here means the parcel was laid out differently.
            return NoteParticipant(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NoteParticipant?> {
            return arrayOfNulls(size)
        }
    }

}
