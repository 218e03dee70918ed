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

class TodoSourceReq(
    @SerializedName(value = "source_id")
    @Expose
    var sourceId: String = "",
    @SerializedName(value = "source_type")
    var sourceType: String = "",
    @SerializedName(value = "source_time")
    var sourceTime: Long = 0L,
    @SerializedName(value = "source_content")
    var sourceContent: String = "",
    @SerializedName(value = "metadata")
    var metaData: ArrayList<HashMap<String, String>> = arrayListOf()
) : Parcelable, Serializable {

    /**
     * Chooses id and content by the runtime type of the message. Any other type leaves both fields
     * unchanged, and so does a share message whose type is not Link (compared ignoring case).
     */
    fun initIdAndContentByMessage(discussionId: String, chatPostMessage: ChatPostMessage) {

        when (chatPostMessage) {
            is DiscussionNoticeMessage ->  {
                sourceContent = chatPostMessage.text
                sourceId = discussionId
            }
            is DiscussionNoteMessage -> {
                sourceContent = chatPostMessage.sessionShowTitle
                sourceId = chatPostMessage.note.noteId.id
            }
            is ShareChatMessage -> {
                if (ShareChatMessage.ShareType.Link.toString().equals(chatPostMessage.mShareType, true)) {

                    val item = chatPostMessage.mArticleItem

                    // Vote links take summary, then title, then url as content and use voteId.
                    // Other links take title first and use deliveryId. For example, a vote link
                    // with a null summary and title "Poll" yields content "Poll".
                    if (chatPostMessage.isVoteUrl) {
                        sourceContent = item.summary?: item.title?: item.url
                        sourceId = chatPostMessage.voteId
                    } else {
                        sourceContent = item.title?: item.summary?: item.url
                        sourceId = chatPostMessage.deliveryId
                    }
                }
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four scalars, then the map count, then for each map its size and its key/value
     * pairs. The creator reads in exactly this order, so any change here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sourceId)
        dest.writeString(sourceType)
        dest.writeLong(sourceTime)
        dest.writeString(sourceContent)

        dest.writeInt(metaData.size)
        metaData.forEach { map ->
            dest.writeInt(map.size)
            map.forEach { (key, value) ->
                dest.writeString(key)
                dest.writeString(value)
            }
        }
    }

    class TodoSourceReqCreator : Parcelable.Creator<TodoSourceReq> {
        override fun createFromParcel(source: Parcel): TodoSourceReq {
            val sourceId = source.readString()
            val sourceType = source.readString()
            val sourceTime = source.readLong()
            val sourceContent = source.readString()

            val metaDataSize = source.readInt()
            val metaData = ArrayList<HashMap<String, String>>(metaDataSize)
            (0 until metaDataSize).forEach { _ ->
                val mapSize = source.readInt()
                // The key is read before the value, matching the write order. A null key or value
                // becomes an empty string, so two null keys collapse into one entry.
                val map = HashMap<String, String>(mapSize)
                (0 until mapSize).forEach { _ ->
                    map[source.readString()?: ""] = source.readString()?: ""
                }
                metaData.add(map)
            }

            // The !! calls throw NullPointerException if sourceId, sourceType or sourceContent
            // read back as null.
            return TodoSourceReq(sourceId!!, sourceType!!, sourceTime, sourceContent!!, metaData)

        }

        override fun newArray(size: Int): Array<TodoSourceReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodoSourceReq> = TodoSourceReqCreator()
    }
}
