package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The discussion (or other owner) a todo belongs to. */
class TodoOwner(
        @Expose
        @SerializedName("owner_id")
        var ownerId: String = "",

        @Expose
        @SerializedName("owner_type")
        var ownerType: String = "",

        @Expose
        @SerializedName("domain_id")
        var domainId: String = ""
) : Parcelable, Serializable {

    /**
     * Write order is ownerId, ownerType, domainId; createFromParcel's three reads assume exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ownerId)
        parcel.writeString(ownerType)
        parcel.writeString(domainId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TodoOwner> {
        /**
         * Each null string read back becomes "", so the properties stay non-null.
         */
        override fun createFromParcel(parcel: Parcel): TodoOwner =
                TodoOwner(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<TodoOwner?> = arrayOfNulls(size)
    }
}
