/*
 * Holds the settings needed to open a discussion. Gson fills them from snake_case JSON keys, and
 * the object is passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same layout: url, then a presence flag and the nested params,
 * then six strings. CREATOR is the entry point Android uses to rebuild the object.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.HashMap

/**
 * Discussion 所需信息定义
 */
class DiscussionDefinition(
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("params")
        val params: ArrayList<HashMap<String, String>>? = null,
        @SerializedName("app_id")
        var appId: String? = null,
        @SerializedName("domain_id")
        var domainId: String? = null,
        @SerializedName("entry_id")
        var entryId: String? = null,
        @SerializedName("org_code")
        val orgCode: String? = null,
        @SerializedName("org_name")
        val orgName: String? = null,
        @SerializedName("desc")
        val desc: String? = null): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // A non-null params writes flag 1, the list size, then each map's entry count followed by
        // its key/value pairs. A null params writes only flag 0. Example: [{a=1},{}] writes 1, 2,
        // 1, "a", "1", 0.
        params?.let { params ->
            parcel.writeInt(1)
            parcel.writeInt(params.size)
            params.forEach {
                parcel.writeInt(it.size)
                // Entries come out in HashMap iteration order. Order doesn't matter because the
                // reader puts each pair back into a new map.
                val set: Set<Map.Entry<String, String>> = it.entries
                set.forEach {
                    parcel.writeString(it.key)
                    parcel.writeString(it.value)
                }
            }
        } ?: parcel.writeInt(0)

        // These six writes must stay in the same order as the reads of appId through desc in
        // createFromParcel.
        parcel.writeString(appId)
        parcel.writeString(domainId)
        parcel.writeString(entryId)
        parcel.writeString(orgCode)
        parcel.writeString(orgName)
        parcel.writeString(desc)
    }

    class DiscussionDefinitionCreator: Parcelable.Creator<DiscussionDefinition> {

        override fun createFromParcel(parcel: Parcel): DiscussionDefinition {
            val url: String? = parcel.readString()
            // Flag 0 gives back null. An empty list was written as 1 then 0, so null and empty are
            // still told apart.
            val params: ArrayList<HashMap<String, String>>? = if (parcel.readInt() == 0) {
                null
            } else {
                // i starts as the map count and counts down to zero. The list is presized to that
                // count.
                var i = parcel.readInt()
                val paramList: ArrayList<HashMap<String, String>> = ArrayList(i)

                while (i != 0) {

                    // j is this map's entry count. In put, the key is read before the value
                    // because Kotlin evaluates arguments left to right.
                    var j = parcel.readInt()

                    // keys and values are read as written, nulls included
                    val paramMap: HashMap<String?, String?> = HashMap(j)

                    while (j != 0) {
                        paramMap.put(parcel.readString(), parcel.readString())
                        j--
                    }

                    paramList.add(paramMap as HashMap<String, String>)

                    i--
                }

                paramList
            }

            val appId: String? = parcel.readString()
            val domainId: String? = parcel.readString()
            val entryId: String? = parcel.readString()
            val orgCode: String? = parcel.readString()
            val orgName: String? = parcel.readString()
            val desc: String? = parcel.readString()

            // Arguments follow the constructor's declaration order, not the parcel order; only
            // params sits between them differently.
            return DiscussionDefinition(url, params, appId, domainId, entryId, orgCode, orgName, desc)
        }

        override fun newArray(size: Int): Array<DiscussionDefinition?> = arrayOfNulls(size)

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionDefinition> = DiscussionDefinitionCreator()
    }
}
