/*
 * Parcelable payload holding a numeric type and an optional org code, with Gson names for JSON
 * mapping. The parcel layout is an int followed by a nullable string, and CREATOR reads them back
 * in that order.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OpenNativeMeetingData(
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("org_code")
    var orgCode: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(orgCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenNativeMeetingData> = object : Parcelable.Creator<OpenNativeMeetingData> {
            override fun createFromParcel(`in`: Parcel): OpenNativeMeetingData {
                return OpenNativeMeetingData(
                    type = `in`.readInt(),
                    orgCode = `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<OpenNativeMeetingData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
