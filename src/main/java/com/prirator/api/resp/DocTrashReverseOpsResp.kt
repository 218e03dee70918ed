/*
 * Holds the JSON reply whose "result" object carries an "ops" string and a readable list of Doc
 * items, both filled by Gson. Parceling writes just the int 1 at each level. The creators answer a
 * nonzero marker with a fresh default object and 0 with null, so items and ops come back empty
 * after a parcel round trip.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocTrashReverseOpsResp : BasicResponseJSON() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    @SerializedName("result")
    var result: Result = Result()
        /**
         * The private setter stops callers from replacing result, while Gson still sets the field
         * directly by reflection.
         */
        private set

    class Result : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("items")
        var items: List<Doc> = arrayListOf()
            private set

        @SerializedName("ops")
        var ops = ""
            private set

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result?> = DocTrashReverseOpsResultCreator()
        }

        class DocTrashReverseOpsResultCreator : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // Ignores everything but the marker: 1 gives a Result with items empty and ops "",
                // and 0 gives null.
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocTrashReverseOpsResp?> = DocTrashReverseOpsRespCreator()
    }

    class DocTrashReverseOpsRespCreator : Parcelable.Creator<DocTrashReverseOpsResp?> {
        override fun createFromParcel(parcel: Parcel): DocTrashReverseOpsResp? {
            return if (parcel.readInt() != 0) DocTrashReverseOpsResp() else null
        }

        override fun newArray(size: Int): Array<DocTrashReverseOpsResp?> {
            return arrayOfNulls(size)
        }
    }
}
