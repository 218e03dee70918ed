/*
 * Holds the JSON reply whose "result" object Gson fills with an "ops" string and an "items" list
 * of strings. Parceling the response or its Result writes only the int 1. Each creator turns a
 * nonzero int back into a new default instance, so values read from JSON are not carried through a
 * parcel.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocTrashDeleteOpsResp : BasicResponseJSON() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    @SerializedName("result")
    var result: Result = Result()
        private set

    class Result : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("items")
        private var items: List<String> = arrayListOf()

        @SerializedName("ops")
        var ops = ""
            private set

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result?> = DocTrashDeleteOpsResultCreator()
        }

        class DocTrashDeleteOpsResultCreator : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // Same marker rule for Result: nonzero gives ops "" and no items, 0 gives null.
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocTrashDeleteOpsResp?> = DocTrashDeleteOpsRespCreator()
    }

    class DocTrashDeleteOpsRespCreator : Parcelable.Creator<DocTrashDeleteOpsResp?> {
        override fun createFromParcel(parcel: Parcel): DocTrashDeleteOpsResp? {
            // Reads the marker written by writeToParcel: 1 yields a new response whose result is
            // an empty Result, while 0 yields null.
            return if (parcel.readInt() != 0) DocTrashDeleteOpsResp() else null
        }

        override fun newArray(size: Int): Array<DocTrashDeleteOpsResp?> {
            return arrayOfNulls(size)
        }

    }
}
