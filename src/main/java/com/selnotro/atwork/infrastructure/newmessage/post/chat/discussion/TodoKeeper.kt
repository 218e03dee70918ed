package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user who keeps (created and manages) a todo. */
class TodoKeeper(
        @Expose
        @SerializedName("keeper_id")
        var keeperId: String = "",

        @Expose
        @SerializedName("domain_id")
        var domainId: String = "",

        @Expose
        @SerializedName("name")
        var name: String = ""
) : Parcelable, Serializable {

    /**
     * Write order is keeperId, domainId, name; createFromParcel's three reads assume exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keeperId)
        parcel.writeString(domainId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TodoKeeper> {
        /**
         * Each null string read back becomes "", so the properties stay non-null.
         */
        override fun createFromParcel(parcel: Parcel): TodoKeeper =
                TodoKeeper(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<TodoKeeper?> = arrayOfNulls(size)
    }
}
