/*
 * Maps a response whose "result" object holds a "records" array of Volume items, with Gson filling
 * fields by the SerializedName keys. The outer class and the nested Result parcel the same way.
 * writeToParcel puts a single int 1. CREATOR reads that int back and builds a new instance with
 * default fields when it is non-zero, or returns null when it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume

class DocAssociateResp: BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result : Parcelable {

        @SerializedName("records")
        var records: ArrayList<Volume> = arrayListOf()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result? {
                    return if (parcel.readInt() != 0) Result() else null
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocAssociateResp> = object : Parcelable.Creator<DocAssociateResp> {
            override fun createFromParcel(parcel: Parcel): DocAssociateResp? {
                return if (parcel.readInt() != 0) DocAssociateResp() else null
            }

            override fun newArray(size: Int): Array<DocAssociateResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
