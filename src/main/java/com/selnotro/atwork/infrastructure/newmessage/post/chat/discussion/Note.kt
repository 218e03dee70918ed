/*
 * Holds a discussion note bound by Gson: a format, attributes as a list of ordered string maps, a
 * nested NoteId, a topic and a remark. In a Parcel, attrs is flattened into counts plus key/value
 * pairs, and NoteId's fields are written inline between attrs and topic. NoteParcelCreator must
 * therefore read in exactly the write order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

class Note(
        @Expose
        @SerializedName("format")
        var format: String = "",
        @Expose
        @SerializedName("attributes")
        var attrs: ArrayList<LinkedHashMap<String, String>> = ArrayList(),
        @Expose
        @SerializedName("note_id")
        var noteId: NoteId = NoteId(),
        @Expose
        @SerializedName("topic")
        var topic: String = "",
        @Expose
        @SerializedName("remark")
        var remark: String = ""
): Parcelable,Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(format)
        // Layout example: attrs [{a=1, b=2}] is written as 1, 2, "a", "1", "b", "2", so the reader
        // knows how many maps and entries follow.
        writeInt(attrs.size)
        attrs.forEach { map ->
            writeInt(map.size)
            map.entries.forEach { (key, value) ->
                writeString(key)
                writeString(value)
            }
        }
        // Writes NoteId's fields directly with no type marker, so they must be read back with
        // NoteId.CREATOR at the same position.
        noteId.writeToParcel(parcel, 0)
        writeString(topic)
        writeString(remark)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = NoteParcelCreator()
    }

    class NoteParcelCreator : Parcelable.Creator<Note> {
        override fun createFromParcel(parcel: Parcel): Note = parcel.run {
            val format = readString()
            val attrs = run {
                val size = readInt()
                val list = ArrayList<LinkedHashMap<String, String>>(size)
                // downTo(1) runs exactly size times; a size of 0 gives an empty list.
                for (i in size.downTo(1)) {
                    val listSize = readInt()
                    // LinkedHashMap restores entries in the order they were written.
                    val map = LinkedHashMap<String, String>(listSize)
                    for (j in listSize.downTo(1)){
                        map[readString()] = readString()
                    }
                    list.add(map)
                }
                return@run list
            }
            // The nested id is read here, after attrs and before topic, matching writeToParcel.
            val noteId = NoteId.CREATOR.createFromParcel(parcel)
            val topic = readString()
            val remark = readString()
            Note(format, attrs, noteId, topic, remark)
        }

        override fun newArray(size: Int): Array<Note?> = arrayOfNulls(size)
    }
}
