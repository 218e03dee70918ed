/*
 * Maps the JSON reply listing custom volume settings: Gson fills the "result" array into a list of
 * VolumeSetting. The Parcelable side writes just the marker 1, and the Creator answers it with a
 * new object whose list is empty.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeSetting
import java.util.ArrayList

/**
 * Custom Volume Setting response
 * */
class VolumeSettingResp : BasicResponseJSON() {
    @SerializedName("result")
    val result: ArrayList<VolumeSetting> = arrayListOf()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<VolumeSettingResp> {
        override fun createFromParcel(parcel: Parcel): VolumeSettingResp? {
            // A 0 marker yields null; any other value yields a response with an empty list.
            return if (parcel.readInt() == 0) null else VolumeSettingResp()
        }

        override fun newArray(size: Int): Array<VolumeSettingResp?>? {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeSettingResp> = Creator()
    }
}
