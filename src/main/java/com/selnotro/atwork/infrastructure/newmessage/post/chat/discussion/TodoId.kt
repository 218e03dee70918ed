package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A todo's id within its domain. */
class TodoId(
        @Expose
        @SerializedName("id")
        var id: String = "",

        @Expose
        @SerializedName("domain_id")
        var domainId: String = ""
) : Parcelable, Serializable {

    /**
     * Writes id, then domainId; createFromParcel reads them back in this same order, so both must
     * change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(domainId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TodoId> {
        /**
         * A null string read back becomes "", keeping both properties non-null.
         */
        override fun createFromParcel(parcel: Parcel): TodoId = TodoId(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<TodoId?> = arrayOfNulls(size)
    }
}
