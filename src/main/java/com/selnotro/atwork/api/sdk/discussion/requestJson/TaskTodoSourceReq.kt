/*
 * Describes the source of a task or to-do item: an id, type, time, text content and a list of
 * string maps as metadata. initIdAndContentByMessage fills only the id and content from a chat
 * message, depending on the message's type. The type, time and metadata are left for callers or
 * the second constructor to set. The object can travel as a Parcel or through Java serialization.
 * For the Parcel form, writeToParcel and the creator share one layout: two strings, a presence
 * flag with an optional long, a string, then a counted list of counted maps.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TaskTodoSourceReq: Parcelable, Serializable {

    @Expose
    @SerializedName("source_id")
    var sourceId: String? = null

    @SerializedName("source_type")
    var sourceType: String? = null

    @SerializedName("source_time")
    var sourceTime: Long? = null

    @SerializedName("source_content")
    var sourceContent: String? = null

    @SerializedName("metadata")
    var metaData: ArrayList<HashMap<String, String>> = arrayListOf()

    /**
     * The message types tested here are a discussion notice, a discussion note, and a share
     * message whose share type matches Link. Any other message leaves both fields as they were.
     */
    fun initIdAndContentByMessage(discussionId: String, chatPostMessage: ChatPostMessage) {
        if (chatPostMessage is DiscussionNoticeMessage) {
            sourceContent = chatPostMessage.text
            sourceId = discussionId
        } else if (chatPostMessage is DiscussionNoteMessage) {
            sourceContent = chatPostMessage.sessionShowTitle
            sourceId = chatPostMessage.note.noteId.id
        } else if (chatPostMessage is ShareChatMessage && ShareChatMessage.ShareType.Link.toString().equals(chatPostMessage.mShareType, true)) {
            val item = chatPostMessage.mArticleItem
            if (chatPostMessage.isVoteUrl) {
                // Vote links prefer summary, then title, then url, and take their id from voteId.
                // Other links use the order title, summary, url with deliveryId.
                sourceContent = item.summary ?: item.title ?: item.url
                sourceId = chatPostMessage.voteId
            } else {
                sourceContent = item.title ?: item.summary ?: item.url
                sourceId = chatPostMessage.deliveryId
            }
        }
    }

    constructor() {}

    constructor(sourceId: String?, sourceType: String?, sourceTime: Long?, sourceContent: String?, metaData: ArrayList<HashMap<String, String>>) {
        this.sourceId = sourceId
        this.sourceType = sourceType
        this.sourceTime = sourceTime
        this.sourceContent = sourceContent
        this.metaData = metaData
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sourceId)
        dest.writeString(sourceType)


        // A nullable Long needs a marker. For example, a time of 1500 writes 1 and then 1500,
        // while null writes only 0.
        if (null != sourceTime) {
            dest.writeInt(1)
            dest.writeLong(sourceTime!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(sourceContent)

        // Each map is written as its entry count followed by key and value pairs. For example,
        // [{a=b}] writes 1, 1, "a", "b".
        dest.writeInt(metaData.size)
        metaData.forEach {
            dest.writeInt(it.size)
            for ((key, value) in it) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }

    }

    class TaskTodoSourceReqCreator : Parcelable.Creator<TaskTodoSourceReq> {
        override fun createFromParcel(source: Parcel): TaskTodoSourceReq {
            val sourceId = source.readString()
            val sourceType = source.readString()

            // A flag of 0 means no long follows. In that case the time stays null and the next
            // read is the content string.
            val sourceTime = if (source.readInt() != 0) {
                source.readLong()
            } else null

            val sourceContent = source.readString()
            val size = source.readInt()
            val metaData = ArrayList<HashMap<String, String>>(size)
            for (i in 0 until size) {
                val metaDataSize = source.readInt()
                val map = HashMap<String, String>(metaDataSize)
                for (j in 0 until metaDataSize) {
                    // Kotlin evaluates the arguments left to right, so the key is read before the
                    // value, matching the write order.
                    map.put(source.readString(), source.readString())
                }
                metaData.add(map)
            }


            return TaskTodoSourceReq(sourceId, sourceType, sourceTime, sourceContent, metaData)
        }

        override fun newArray(size: Int): Array<TaskTodoSourceReq?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TaskTodoSourceReq> = TaskTodoSourceReqCreator()
    }


}
