/*
 * Holds one note content entry: a text and a creation time that defaults to -1. Gson maps it to
 * the content and create_time keys. For Parcelable transport, it writes the string and then the
 * long, and the creator reads them back in that order. The other discussion request classes embed
 * it through this CREATOR.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DiscussionNoteContentReq(@SerializedName("content")
                               val content: String = "",
                               @SerializedName("create_time")
                               val createTime: Long = -1): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeLong(createTime)
    }

    class DiscussionNoteContentReqCreator : Parcelable.Creator<DiscussionNoteContentReq> {
        override fun createFromParcel(source: Parcel): DiscussionNoteContentReq {
            // Kotlin evaluates arguments left to right, so readString runs before readLong. This
            // matches the order in writeToParcel.
            return DiscussionNoteContentReq(source.readString(), source.readLong())
        }

        override fun newArray(size: Int): Array<DiscussionNoteContentReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionNoteContentReq> = DiscussionNoteContentReqCreator()
    }
}
