/*
 * Maps a response whose "result" is a JSON array of objects, each wrapping one DocRole under
 * "role". Parcelling writes only the int 1 for both the outer response and each Result. Each
 * CREATOR returns a fresh default instance for a non-zero int, or null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocRole

class DocRolesResp : BasicResponseJSON() {

    @SerializedName("result")
    val result: ArrayList<Result> = arrayListOf()

    class Result : Parcelable {

        @SerializedName("role")
        var role: DocRole = DocRole()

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
                    // A Result read back here holds a default DocRole.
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

    companion object  {
        @JvmField
        val CREATOR: Parcelable.Creator<DocRolesResp> = object : Parcelable.Creator<DocRolesResp> {
            override fun createFromParcel(parcel: Parcel): DocRolesResp? {
                return if (parcel.readInt() != 0) DocRolesResp() else null
            }

            override fun newArray(size: Int): Array<DocRolesResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
