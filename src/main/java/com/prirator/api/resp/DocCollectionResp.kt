/*
 * Maps a response whose "result" is a single DocCollection object. Parcelling carries no field
 * data: writeToParcel puts the int 1, and CREATOR returns a new instance holding a default
 * DocCollection for any non-zero int, or null when the int is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection

class DocCollectionResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: DocCollection = DocCollection()

    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocCollectionResp> = object : Parcelable.Creator<DocCollectionResp> {
            override fun createFromParcel(parcel: Parcel): DocCollectionResp? {
                return if (parcel.readInt() != 0) DocCollectionResp() else null
            }

            override fun newArray(size: Int): Array<DocCollectionResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
