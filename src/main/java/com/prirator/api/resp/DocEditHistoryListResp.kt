/*
 * Maps a response whose "result" object wraps a "records" array of DocEditHistory entries. The
 * outer response and its nested Result share one parcelling scheme. writeToParcel puts only the
 * int 1, and each CREATOR reads one int, returning a new default instance when it is non-zero and
 * null when it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory

class DocEditHistoryListResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result: Parcelable {
        @SerializedName("records")
        var records: List<DocEditHistory> = arrayListOf()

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
                    // Only the leading int is consumed, so this reads exactly what writeToParcel
                    // above wrote.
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
        val CREATOR: Parcelable.Creator<DocEditHistoryListResp> = object : Parcelable.Creator<DocEditHistoryListResp> {
            override fun createFromParcel(parcel: Parcel): DocEditHistoryListResp? {
                return if (parcel.readInt() != 0) DocEditHistoryListResp() else null
            }

            override fun newArray(size: Int): Array<DocEditHistoryListResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
