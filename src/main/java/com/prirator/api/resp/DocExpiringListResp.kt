/*
 * Maps a response whose "result" object holds a "total_count" number alongside a "records" array
 * of Doc items. The outer class and the nested Result parcel the same way. writeToParcel puts the
 * int 1, and each CREATOR reads one int, returning a new default instance when it is non-zero and
 * null when it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

/**
 * 临期内容列表
 */

class DocExpiringListResp: BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result : Parcelable {

        @SerializedName("total_count")
        var totalCount = 0

        @SerializedName("records")
        var records: List<Doc> = arrayListOf()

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
                    // An instance recreated here has totalCount 0 and an empty records list.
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

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<DocExpiringListResp> = object : Parcelable.Creator<DocExpiringListResp> {
            override fun createFromParcel(parcel: Parcel): DocExpiringListResp? {
                return if (parcel.readInt() != 0) DocExpiringListResp() else null
            }

            override fun newArray(size: Int): Array<DocExpiringListResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
