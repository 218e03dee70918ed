/*
 * Holds the organization's pinned apps, which Gson fills from "pinned_apps". Its Parcel form is a
 * single int marker. writeToParcel writes 1, and the creator turns that back into a new instance
 * whose pinnedApps is null.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class OrgAppSetting : Parcelable {

    @SerializedName("pinned_apps")
    var pinnedApps: ArrayList<PinnedAppData>? = null

    companion object {
        @JvmField val CREATOR = OrgAppSettingCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the pinned apps are not parcelled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class OrgAppSettingCreator: Parcelable.Creator<OrgAppSetting>{
        override fun createFromParcel(parcel: Parcel): OrgAppSetting? {
            var channelSetting:OrgAppSetting? = null
            var flag = parcel.readInt()
            // A zero marker produces null instead of an object. Any nonzero marker, such as the 1
            // written above, produces a default instance.
            if(flag!=0){
                channelSetting = OrgAppSetting()
            }
            return channelSetting
        }

        override fun newArray(size: Int): Array<OrgAppSetting?> {
            return arrayOfNulls(size)
        }
    }
}
