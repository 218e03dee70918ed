/*
 * Maps a response whose "result" is a JSON array of Doc items, passed in through the primary
 * constructor. Parcelling carries the list itself: a count followed by each Doc, which CREATOR
 * reads back in the same order into a new instance.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocResultResp(@SerializedName("result") val result: ArrayList<Doc> = arrayListOf()) : BasicResponseJSON(){

    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count comes first so the reader knows how many parcelables follow; for example, two
        // Docs give 2, then two entries.
        dest.writeInt(result.size)
        result.forEach { dest.writeParcelable(it, flags) }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<DocResultResp> = object : Parcelable.Creator<DocResultResp> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): DocResultResp {
                var count = parcel.readInt()
                val list = ArrayList<Doc?>(count)
                while (count != 0) {
                    // Uses this class's loader to resolve the Doc class while reading each entry.
                    list.add(parcel.readParcelable(DocResultResp::class.java.classLoader))
                    count--
                }
                return DocResultResp(list as ArrayList<Doc>)
            }

            override fun newArray(size: Int): Array<DocResultResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
