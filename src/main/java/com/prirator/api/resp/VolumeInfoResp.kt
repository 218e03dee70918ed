/*
 * Wraps a VolumeInfo that Gson fills from the "result" key. Parceling writes only the int 1.
 * VolumeInfoRespCreator turns a nonzero int into a new response holding a default VolumeInfo and
 * turns 0 into null, so the parsed volume data is not carried through a parcel.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeInfo

class VolumeInfoResp : BasicResponseJSON() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    @SerializedName("result")
    var result: VolumeInfo = VolumeInfo()
        private set

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeInfoResp?> = VolumeInfoRespCreator()
    }

    class VolumeInfoRespCreator : Parcelable.Creator<VolumeInfoResp?> {
        override fun createFromParcel(parcel: Parcel): VolumeInfoResp? {
            return if (parcel.readInt() != 0) VolumeInfoResp() else null
        }

        override fun newArray(size: Int): Array<VolumeInfoResp?> {
            return arrayOfNulls(size)
        }

    }
}
