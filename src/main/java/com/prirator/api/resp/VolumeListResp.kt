/*
 * Maps the JSON reply for the custom volume list: Gson fills "result" with a Result holding the
 * "custom_volume_enabled" flag and the "volumes" list. Both classes are Parcelable, but each
 * writes only the int marker 1. Each Creator reads that marker back and builds a fresh default
 * object, so field values do not cross a parcel.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume
import java.util.ArrayList

/**
 * Custom Volume(自定义空间文件集合)列表 response
 * */
class VolumeListResp : BasicResponseJSON() {
    /**
     * Starts as an empty Result (flag true, no volumes) until Gson sets it from "result".
     */
    @SerializedName("result")
    val result = Result()

    class Result : Parcelable {
        @SerializedName("custom_volume_enabled")
        val customVolumeEnabled: Boolean = true

        @SerializedName("volumes")
        val volumes: ArrayList<Volume> = arrayListOf()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        class Creator : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A marker of 0 gives null; the 1 written above, or any other value, gives a new
                // Result with customVolumeEnabled true and an empty list.
                return if (parcel.readInt() == 0) null else Result()
            }

            override fun newArray(size: Int): Array<Result?>? {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = Creator()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<VolumeListResp> {
        override fun createFromParcel(parcel: Parcel): VolumeListResp? {
            return if (parcel.readInt() == 0) null else VolumeListResp()
        }

        override fun newArray(size: Int): Array<VolumeListResp?>? {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeListResp> = Creator()
    }
}
