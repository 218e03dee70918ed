/*
 * Maps a response whose "result" object carries two string identifiers, "id" and "file_id". The
 * outer response and the nested Result parcel alike: writeToParcel writes the int 1 and no fields.
 * Each CREATOR reads one int, giving a new instance with default values when it is non-zero and
 * null when it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocEditResp : BasicResponseJSON() {


    @SerializedName("result")
    var result: Result = Result()

    class Result : Parcelable {
        @SerializedName("id")
        var id = ""

        @SerializedName("file_id")
        var fileId = ""

        //parcelable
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
                    // A Result read back this way has both ids at their initial values, since none
                    // were written.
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocEditResp> = object : Parcelable.Creator<DocEditResp> {
            override fun createFromParcel(parcel: Parcel): DocEditResp? {
                return if (parcel.readInt() != 0) DocEditResp() else null
            }

            override fun newArray(size: Int): Array<DocEditResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
