/*
 * Holds a settings page's invisible settings and parcels them inline. It writes a count, then each
 * element's own fields through that element's writeToParcel, and the element creator reads them
 * back.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BeeWorksSettingPage (
        @SerializedName("invisible")
        var invisibleSettings: Array<BeeWorksInvisibleSetting>): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // Two settings go out as 2, category, names, category, names; the reader takes the count
        // first to know how many to rebuild.
        parcel.writeInt(invisibleSettings.size)
        invisibleSettings.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BeeWorksSettingPage> = SettingPageCreator()
    }

    class SettingPageCreator: Parcelable.Creator<BeeWorksSettingPage> {
        override fun createFromParcel(parcel: android.os.Parcel): BeeWorksSettingPage {
            val invisibleSize = parcel.readInt()
            val invisible = Array(invisibleSize) { BeeWorksInvisibleSetting.CREATOR.createFromParcel(parcel) }
            return BeeWorksSettingPage(invisible)
        }

        override fun newArray(size: Int): Array<BeeWorksSettingPage?> {
            return arrayOfNulls(size)
        }
    }
}
