/*
 * Maps the JSON reply for a single custom volume, with Gson filling "result" as a Volume.
 * Parceling writes only the marker 1, and the Creator rebuilds a fresh VolumeResp from it, so the
 * Volume's data is not carried.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume

/**
 * Custom Volume(自定义空间文件集合) response
 * */
class VolumeResp : BasicResponseJSON() {
    @SerializedName("result")
    val result = Volume()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<VolumeResp> {
        override fun createFromParcel(parcel: Parcel): VolumeResp? {
            // Returns null only when the marker read back is 0.
            return if (parcel.readInt() == 0) null else VolumeResp()
        }

        override fun newArray(size: Int): Array<VolumeResp?>? {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeResp> = Creator()
    }
}
