/*
 * A category with its names, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes category and then names, and the creator must read them in that
 * same order, because a parcel carries no field markers.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BeeWorksInvisibleSetting(
        @SerializedName("category")
        var category: String,
        @SerializedName("names")
        var names: Array<String>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeStringArray(names)
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BeeWorksInvisibleSetting> = InvisibleSettingCreator()
    }

    class InvisibleSettingCreator: Parcelable.Creator<BeeWorksInvisibleSetting> {
        override fun createFromParcel(parcel: android.os.Parcel): BeeWorksInvisibleSetting {
            val category = parcel.readString()!!
            val names = parcel.createStringArray()!!
            return BeeWorksInvisibleSetting(category, names)
        }

        override fun newArray(size: Int): Array<BeeWorksInvisibleSetting?> {
            return arrayOfNulls(size)
        }
    }
}
