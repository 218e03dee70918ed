/*
 * Holds the fields of a request that creates a discussion note: topic, format, remark, name,
 * avatar, a linked list of content items and a creation time. Gson uses the annotated keys for
 * JSON, and the creation time goes out as create_time. writeToParcel writes the five strings, then
 * the item count, then each item, then the time. CreateDiscussionNoteReqCreator reads the values
 * back in exactly that order. The count prefix is what lets the reader find where the item records
 * end and the trailing long begins.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * 接口请求时的实体Model
 */
class CreateDiscussionNoteReq(@SerializedName("topic")
                              var topic: String = "",
                              @SerializedName("format")
                              var format: String = "",
                              @SerializedName("remark")
                              var remark: String = "",
                              @SerializedName("name")
                              var name: String = "",
                              @SerializedName("avatar")
                              var avatar: String = "",
                              @SerializedName("contents")
                              val contents: LinkedList<DiscussionNoteContentReq> = LinkedList(),
                              @SerializedName("create_time")
                              var createTime: Long = 0): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(topic)
        dest.writeString(format)
        dest.writeString(remark)
        dest.writeString(name)
        dest.writeString(avatar)
        // Each content item is written through DiscussionNoteContentReq's own writeToParcel. The
        // reader therefore has to use that class's CREATOR to stay in step.
        dest.writeInt(contents.size)
        contents.forEach {
            it.writeToParcel(dest, 0)
        }

        // The time is written after the variable-length item block. It can only be read back once
        // all the item records have been consumed.
        dest.writeLong(createTime)
    }

    class CreateDiscussionNoteReqCreator : Parcelable.Creator<CreateDiscussionNoteReq> {
        override fun createFromParcel(source: Parcel): CreateDiscussionNoteReq {
            val topic = source.readString()
            val format = source.readString()
            val remark = source.readString()
            val name = source.readString()
            val avatar = source.readString()
            val size = source.readInt()
            // If the count is 0, the loop body is skipped and the list stays empty.
            val contents = LinkedList<DiscussionNoteContentReq>()
            for (i in 0 until size) {
                contents.add(DiscussionNoteContentReq.CREATOR.createFromParcel(source))
            }

            // This read has to come after the item loop, mirroring the write order. Moving it
            // earlier would make it read bytes that belong to an item.
            val createTime = source.readLong()

            return CreateDiscussionNoteReq(topic, format, remark, name, avatar, contents, createTime)
        }

        override fun newArray(size: Int): Array<CreateDiscussionNoteReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CreateDiscussionNoteReq> = CreateDiscussionNoteReqCreator()
    }
}
