/*
 * Maps a response whose "result" object is a single DocEditHistory, held in a private field that
 * Gson fills through reflection. Parcelling writes only the int 1. CREATOR reads it and returns a
 * new instance with a default DocEditHistory when it is non-zero, or null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory

class DocEditHistoryResp: BasicResponseJSON() {


    @SerializedName("result")
    private var result: DocEditHistory = DocEditHistory()

    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocEditHistoryResp> = object : Parcelable.Creator<DocEditHistoryResp> {
            override fun createFromParcel(parcel: Parcel): DocEditHistoryResp? {
                return if (parcel.readInt() != 0) DocEditHistoryResp() else null
            }

            override fun newArray(size: Int): Array<DocEditHistoryResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
