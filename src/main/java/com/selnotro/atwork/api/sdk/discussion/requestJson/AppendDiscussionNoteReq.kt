/*
 * Holds the name, avatar and ordered content items of a request that appends notes to a
 * discussion. Gson maps the fields to the JSON keys given in the annotations. For Parcelable
 * transport, the object writes both strings, then the item count, then each item through that
 * item's own writeToParcel. The creator reads all of these back in the same order.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AppendDiscussionNoteReq(@SerializedName("name")
                              var name: String = "",
                              @SerializedName("avatar")
                              var avatar: String = "",
                              @SerializedName("contents")
                              val contents: ArrayList<DiscussionNoteContentReq> = ArrayList()) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(avatar)
        // The count comes before the items so that the creator knows how many item records to
        // read. An empty list writes only a 0.
        dest.writeInt(contents.size)
        contents.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    class AppendDiscussionNoteReqCreator : Parcelable.Creator<AppendDiscussionNoteReq> {
        override fun createFromParcel(source: Parcel): AppendDiscussionNoteReq {
            val name = source.readString()
            val avatar = source.readString()
            val size = source.readInt()
            // The list is presized to the count read from the parcel. For example, a count of 3
            // leads to three item reads.
            val contents = ArrayList<DiscussionNoteContentReq>(size)
            for (i in 0 until size) {
                contents.add(DiscussionNoteContentReq.CREATOR.createFromParcel(source))
            }

            return AppendDiscussionNoteReq(name, avatar, contents)
        }

        override fun newArray(size: Int): Array<AppendDiscussionNoteReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AppendDiscussionNoteReq> = AppendDiscussionNoteReq.AppendDiscussionNoteReqCreator()
    }
}
