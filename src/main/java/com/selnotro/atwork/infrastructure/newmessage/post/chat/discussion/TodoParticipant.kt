/*
 * Holds a participant's user and domain ids with an operation time, mapped for Gson and passed
 * across Android Parcels. writeToParcel flattens the nested Id into two strings ahead of the time,
 * and CREATOR reads them back in that order, so the two must change together.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A user a todo is assigned to, with the time of their last operation on it. */
class TodoParticipant(
        @Expose
        @SerializedName("id")
        var id: Id = Id(),

        @Expose
        @SerializedName("operation_time")
        var operationTime: Long = -1
) : Parcelable, Serializable {

    class Id(
            @Expose
            @SerializedName("user_id")
            var userId: String = "",

            @Expose
            @SerializedName("domain_id")
            var domainId: String = ""
    ) : Serializable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id.userId)
        parcel.writeString(id.domainId)
        parcel.writeLong(operationTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TodoParticipant> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow the write order. A null
         * string read back becomes an empty string.
         */
        override fun createFromParcel(parcel: Parcel): TodoParticipant =
                TodoParticipant(Id(parcel.readString() ?: "", parcel.readString() ?: ""), parcel.readLong())

        override fun newArray(size: Int): Array<TodoParticipant?> = arrayOfNulls(size)
    }
}
