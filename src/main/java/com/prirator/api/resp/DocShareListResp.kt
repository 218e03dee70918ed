/*
 * Maps a response whose "result" object holds an "items" array of DocShare entries. The outer
 * class and the nested Result parcel identically: writeToParcel writes the int 1 and no field
 * data. Each CREATOR reads one int, returning a new instance with an empty items list when it is
 * non-zero and null when it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocShare

class DocShareListResp : BasicResponseJSON(){

    @SerializedName("result")
    var result: Result = Result()

    class Result: Parcelable {

        @SerializedName("items")
        var items: ArrayList<DocShare> = arrayListOf()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object{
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

    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<DocShareListResp> = object : Parcelable.Creator<DocShareListResp> {
            override fun createFromParcel(parcel: Parcel): DocShareListResp? {
                return if (parcel.readInt() != 0) DocShareListResp() else null
            }

            override fun newArray(size: Int): Array<DocShareListResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
