/*
 * Maps a response whose "result" object pairs an integer "acl" with one Doc under "item". The
 * outer response and the nested Result parcel alike. writeToParcel puts only the int 1, and each
 * CREATOR reads one int, returning a new default instance when it is non-zero and null when it is
 * 0. As a result, acl and item come back as 0 and a default Doc.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocRoleResp: BasicResponseJSON(){

    @SerializedName("result")
    var result: Result = Result()

    class Result : Parcelable {

        @SerializedName("acl")
        var acl: Int = 0

        @SerializedName("item")
        var item: Doc = Doc()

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
        val CREATOR: Parcelable.Creator<DocRoleResp> = object : Parcelable.Creator<DocRoleResp> {
            override fun createFromParcel(parcel: Parcel): DocRoleResp? {
                return if (parcel.readInt() != 0) DocRoleResp() else null
            }

            override fun newArray(size: Int): Array<DocRoleResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
