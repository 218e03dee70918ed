/*
 * Maps a response whose "result" is a JSON array of DocCollection items, read straight into a list
 * with no wrapper object. Parcelling writes only the int 1. CREATOR answers a non-zero first int
 * with a new instance whose list is empty, and returns null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection

class DocCollectionListResp : BasicResponseJSON() {

    @SerializedName("result")
    val result: ArrayList<DocCollection> = arrayListOf()

    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocCollectionListResp> = object : Parcelable.Creator<DocCollectionListResp> {
            override fun createFromParcel(parcel: Parcel): DocCollectionListResp? {
                return if (parcel.readInt() != 0) DocCollectionListResp() else null
            }

            override fun newArray(size: Int): Array<DocCollectionListResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
