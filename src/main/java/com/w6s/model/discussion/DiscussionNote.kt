/*
 * Carries a note as a Parcelable and maps to JSON through Gson's SerializedName keys.
 * writeToParcel and createFromParcel must walk the fields in the same order, because a parcel
 * holds values without names: a field added or moved on one side alone makes every later read take
 * the wrong value.
 */
package com.w6s.model.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.NoteCreator
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.NoteId

/** A discussion note as the note screen edits it: topic, format, numbered lines and remark. */
class DiscussionNote(
        @Expose @SerializedName("note_id") var noteId: NoteId = NoteId(),
        @Expose @SerializedName("creator") var creator: NoteCreator = NoteCreator(),
        @Expose @SerializedName("topic") var topic: String = "",
        @Expose @SerializedName("format") var format: String = "",
        @Expose @SerializedName("remark") var remark: String = "",
        @Expose @SerializedName("contents") var contents: ArrayList<DiscussionNoteItemContent> = arrayListOf(),
        @Expose @SerializedName("participant_count") var participantCount: Int = 0,
        @Expose @SerializedName("create_time") var createTime: Long = -1L
) : Parcelable {

    /** How many people have written a line. */
    val number: Int
        get() = participantCount

    /**
     * The note id and creator write themselves into this same parcel, so createFromParcel must
     * call their CREATORs first, in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        noteId.writeToParcel(parcel, 0)
        creator.writeToParcel(parcel, 0)
        parcel.writeString(topic)
        parcel.writeString(format)
        parcel.writeString(remark)
        // writeTypedList writes the number of lines ahead of the lines themselves, each through
        // DiscussionNoteItemContent's writeToParcel; readTypedList depends on that count.
        parcel.writeTypedList(contents)
        parcel.writeInt(participantCount)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscussionNote> {
        override fun createFromParcel(parcel: Parcel): DiscussionNote {
            val noteId = NoteId.CREATOR.createFromParcel(parcel)
            val creator = NoteCreator.CREATOR.createFromParcel(parcel)
            // A null string reads back as empty, the same value the constructor uses as its
            // default.
            val topic = parcel.readString() ?: ""
            val format = parcel.readString() ?: ""
            val remark = parcel.readString() ?: ""
            val contents = arrayListOf<DiscussionNoteItemContent>()
            parcel.readTypedList(contents, DiscussionNoteItemContent.CREATOR)
            // Kotlin evaluates arguments left to right, so readInt runs before readLong, matching
            // the written order of participantCount and then createTime.
            return DiscussionNote(noteId, creator, topic, format, remark, contents, parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<DiscussionNote?> = arrayOfNulls(size)
    }
}
