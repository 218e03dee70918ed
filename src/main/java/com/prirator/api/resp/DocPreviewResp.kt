/*
 * Maps a response whose "result" object lists string "dest_ids". The nested PreviewResult is a
 * plain Gson target and does not implement Parcelable. Parcelling the outer response writes only
 * the int 1, and CREATOR rebuilds an instance with an empty destIds list for any non-zero int, or
 * returns null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

/**
 * 文件预览功能
 */


class DocPreviewResp: BasicResponseJSON() {

    @SerializedName("result")
    var result: PreviewResult = PreviewResult()

    class PreviewResult{
        @SerializedName("dest_ids")
        var destIds: ArrayList<String> = arrayListOf()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocPreviewResp> = object : Parcelable.Creator<DocPreviewResp> {
            override fun createFromParcel(parcel: Parcel): DocPreviewResp? {
                return if (parcel.readInt() != 0) DocPreviewResp() else null
            }

            override fun newArray(size: Int): Array<DocPreviewResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
