package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Where a todo comes from: the source message or object, its time, content and attributes. */
class TodoSource(
        @Expose
        @SerializedName("source_id")
        var sourceId: String = "",

        @Expose
        @SerializedName("source_type")
        var sourceType: String = "",

        @Expose
        @SerializedName("source_time")
        var sourceTime: Long = 0L,

        @Expose
        @SerializedName("source_content")
        var sourceContent: String = "",

        @Expose
        @SerializedName("metadata")
        var metaData: ArrayList<HashMap<String, String>> = arrayListOf(),

        @Expose
        @SerializedName("source_metadata")
        var sourceMetaData: ArrayList<HashMap<String, String>> = arrayListOf()
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sourceId)
        parcel.writeString(sourceType)
        parcel.writeLong(sourceTime)
        parcel.writeString(sourceContent)
        writeMaps(parcel, metaData)
        writeMaps(parcel, sourceMetaData)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TodoSource> {

        /**
         * Writes the list's size, then for each map its size and its key-value pairs; an empty
         * list is just a 0. For [{a=1}] that is 1, 1, "a", "1".
         */
        private fun writeMaps(parcel: Parcel, maps: List<Map<String, String>>) {
            parcel.writeInt(maps.size)
            for (map in maps) {
                parcel.writeInt(map.size)
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        }

        private fun readMaps(parcel: Parcel): ArrayList<HashMap<String, String>> {
            val count = parcel.readInt()
            val maps = ArrayList<HashMap<String, String>>(count)
            for (i in 0 until count) {
                val size = parcel.readInt()
                // A LinkedHashMap keeps the pairs in the order they were written, and it still
                // fits the HashMap list type because it extends HashMap. A null key or value read
                // back becomes an empty string.
                val map = LinkedHashMap<String, String>(size)
                for (j in 0 until size) {
                    map[parcel.readString() ?: ""] = parcel.readString() ?: ""
                }
                maps.add(map)
            }
            return maps
        }

        override fun createFromParcel(parcel: Parcel): TodoSource {
            // Arguments are evaluated left to right, so the first readMaps call fills metaData and
            // the second fills sourceMetaData, matching the write order.
            return TodoSource(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readLong(),
                    parcel.readString() ?: "", readMaps(parcel), readMaps(parcel))
        }

        override fun newArray(size: Int): Array<TodoSource?> = arrayOfNulls(size)
    }
}
