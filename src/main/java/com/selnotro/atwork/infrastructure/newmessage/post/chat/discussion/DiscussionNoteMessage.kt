/*
 * Models a discussion-note chat message, whose rows are each tied to a participant under a shared
 * topic, and turns it into display text or a DiscussionNote model. Factory.create builds it from a
 * raw message map by passing the body through Gson and then filling the inherited fields.
 * getShowContent renders every row, while getCollapseContent keeps only one sender's rows.
 * getCollapseMessage and the isExpand flag decide which of the two a caller sees, and
 * covertToDiscussionNote copies the note, creator and rows into a fresh DiscussionNote.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.w6s.AppContextHolder
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.w6s.model.discussion.DiscussionNote
import com.w6s.model.discussion.DiscussionNoteItemContent
import com.w6s.model.discussion.DiscussionNoteParticipant

class DiscussionNoteMessage : ChatPostMessage() {


    @SerializedName("note")
    @Expose
    var note: Note = Note()

    @SerializedName("contents")
    @Expose
    var contents: ArrayList<NoteItemContent> = arrayListOf()

    @SerializedName("creator")
    @Expose
    var creator: NoteCreator = NoteCreator()

    @SerializedName("recipient_count")
    @Expose
    var recipientCount: Int = 0

    @SerializedName("selves")
    @Expose
    var selves: ArrayList<NoteItemContent> = arrayListOf()

    /**
     * Not annotated for JSON; it switches getCurrentDisplayContent between the full and the
     * collapsed text.
     */
    var isExpand: Boolean = false


    private fun getCollapseContent(from: String): String {
        val builder = StringBuilder()
        if (note.topic.isNotEmpty()) {
            builder.append(note.topic)
            builder.append("\n")
        }

        if (note.format.isNotEmpty()) {
            builder.append(AppContextHolder.getAppContext().getString(R.string.message_example) + " " + note.format)
            builder.append("\n")
        }

        builder.append("\n")
        builder.append(AppContextHolder.getAppContext().getString(R.string.message_expand))
        builder.append("\n")
        var count = 0
        repeat(contents.size) { index ->
            val item = contents[index]
            if (item.participant.userId == from) {
                count++
                builder.append("\n" + (index + 1) + "." + item.content)
            }
        }

        // A collapsed view that would show no rows or every row is pointless, so the full text is
        // returned and this builder is discarded.
        if (count == 0 || count == contents.size) {
            return getShowContent()
        }

        if (note.remark.isNotEmpty()) {
            builder.append("\n\n" + note.remark)
        }

        return builder.toString()
    }

    /**
     * Topic, then format as an example line, then every row numbered from 1, then the remark after
     * a blank line; empty topic, format and remark are skipped.
     */
    private fun getShowContent(): String {
        val builder = StringBuilder()
        if (note.topic.isNotEmpty()) {
            builder.append(note.topic)
            builder.append("\n")
        }
        if (note.format.isNotEmpty()) {
            builder.append(AppContextHolder.getAppContext().getString(R.string.message_example) + " " + note.format)
            builder.append("\n")
        }

        repeat(contents.size) {
            val item = contents[it]
            builder.append("\n" + (it + 1) + "." + item.content)
        }

        if (note.remark.isNotEmpty()) {
            builder.append("\n\n" + note.remark)
        }

        return builder.toString()
    }

    /**
     * Lists of two or fewer rows are never collapsed.
     */
    fun getCollapseMessage(senderId: String): String {
        if (contents.size > 2) {
            return getCollapseContent(senderId)
        }
        return getShowContent()
    }

    fun getCurrentDisplayContent(): String {
        return if (isExpand) {
            getShowContent()
        } else {
            getCollapseMessage(from)
        }
    }

    override fun needCount(): Boolean {
        return true
    }

    override fun needNotify(): Boolean {
        return true
    }

    override fun getSearchAbleString(): String {
        return getShowContent()
    }

    override fun getSessionShowTitle(): String {
        return getShowContent()
    }

    override fun getChatType(): ChatType {
        return ChatType.Text
    }

    /**
     * Holds creator, contents, note and selves; recipientCount is not included.
     */
    override fun getChatBody(): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("creator", creator)
            put("contents", contents)
            put("note", note)
            put("selves", selves)
        }
    }

    //convert
    fun covertToDiscussionNote(): DiscussionNote {
        val item = DiscussionNote()
        // The creation time is the moment of conversion, not a time carried by the message.
        item.createTime = System.currentTimeMillis()
        // Fields are written into the creator and noteId objects that the new DiscussionNote
        // already holds, not replaced.
        val creatorItem = item.creator
        creatorItem.avatar = creator.avatar
        creatorItem.domainId = creator.domainId
        creatorItem.userId = creator.userId
        creatorItem.username = creator.username

        val id = item.noteId
        id.id = note.noteId.id
        id.discussionId = note.noteId.discussionId
        id.domainId = note.noteId.domainId

        item.format = note.format
        item.topic = note.topic
        item.remark = note.remark

        if (note.attrs.isNotEmpty()) {
            for(entity in note.attrs) {
                // An attribute map is the participants entry if any of its values equals
                // participants; its value entry becomes the count, 0 when missing, and a later
                // match overwrites an earlier one.
                if (entity.containsValue("participants")) {
                    item.participantCount = entity["value"]?.toInt() ?: 0
                }
            }
        }

        // the format, if any, goes first as an example row at index 0
        var index = 0
        if (!TextUtils.isEmpty(note.format)) {
            // The example row is attributed to the creator, labelled Example and given createTime
            // -1.
            val syntax = DiscussionNoteItemContent(
                DiscussionNoteParticipant(creator.userId, creator.username, creator.domainId),
                note.format,
                index,
                "",
                -1)
            syntax.participant.userName = "Example"
            syntax.label = "Example"
            item.contents.add(syntax)
            index += 1
        }

        contents.forEach {
            // Rows keep their order and continue the index after the example row; with a format
            // and three rows they get 1, 2 and 3.
            val contentItem = DiscussionNoteItemContent(
                DiscussionNoteParticipant(it.participant.userId,
                    it.participant.userName, it.participant.domainId),
                it.content, index,"" ,
                it.createTime)
            index += 1
            item.contents.add(contentItem)
        }

        return item
    }

    companion object Factory {
        /**
         * The body is turned back into JSON so Gson can map it onto this class; the init calls
         * must follow parsing because Gson creates the instance they fill.
         */
        fun create(jsonMap: Map<String, Any>): DiscussionNoteMessage {
            val jsonStr = Gson().toJson(jsonMap["body"])
            val msg = Gson().fromJson(jsonStr, DiscussionNoteMessage::class.java)
            msg.initPostTypeMessageValue(jsonMap)
            val bodyMap = jsonMap["body"] as Map<String, Any>
            msg.initChatTypeMessageValue(bodyMap)
            return msg
        }
    }
}
