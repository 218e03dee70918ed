package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsgTodoParticipant(@Expose
                              @SerializedName("participant_id")
                              var participantId: String = "",
                              @Expose
                              @SerializedName("participant_domain")
                              var participantDomain: String = "",
                              @Expose
                              @SerializedName("name")
                              var name: String = "",
                              @Expose
                              @SerializedName("avatar")
                              var avatar: String = "",
                              @Expose
                              @SerializedName("operation_time")
                              var operationTime: Long = -1) : Parcelable, Serializable {

    /**
     * Zero means no special objects such as file descriptors are in the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes in the order id, domain, name, avatar, operationTime; the creator reads back
     * positionally in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.participantId)
        dest.writeString(this.participantDomain)
        dest.writeString(this.name)
        dest.writeString(this.avatar)
        dest.writeLong(this.operationTime)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MsgTodoParticipant> = ParticipantCreator()
    }

    class ParticipantCreator : Parcelable.Creator<MsgTodoParticipant> {
        override fun createFromParcel(source: Parcel): MsgTodoParticipant {
            // The reads follow the write order; swapping two reads would silently swap fields of
            // the same type.
            return MsgTodoParticipant(source.readString(), source.readString(), source.readString(), source.readString(), source.readLong())
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<MsgTodoParticipant?> {
            return arrayOfNulls(size)
        }
    }
}
