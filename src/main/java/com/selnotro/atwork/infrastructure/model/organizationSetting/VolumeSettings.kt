/*
 * Holds the volume "disabled" flag that Gson reads from JSON, and carries it through a Parcel as a
 * single int marker. writeToParcel writes 1, and the creator turns that into a new instance whose
 * disabled is back at its default, false.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class VolumeSettings : Parcelable {

    @SerializedName("disabled")
    var disabled: Boolean = false

    companion object {
        @JvmField val CREATOR = VolumeSettingsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the disabled flag is not parcelled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class VolumeSettingsCreator: Parcelable.Creator<VolumeSettings>{
        override fun createFromParcel(parcel: Parcel): VolumeSettings? {
            var volumeSettings:VolumeSettings? = null
            var flag = parcel.readInt()
            // A zero marker yields null. Any nonzero marker yields a fresh instance with only
            // default values.
            if(flag!=0){
                volumeSettings = VolumeSettings()
            }
            return volumeSettings
        }

        override fun newArray(size: Int): Array<VolumeSettings?> {
            return arrayOfNulls(size)
        }
    }


}
